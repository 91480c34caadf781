package com.zaltevex.uricacid.camera;

import io.reactivex.subjects.Subject;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.HandlerThread;
import android.view.Surface;

import com.zaltevex.uricacid.model.CameraMetadata;
import com.zaltevex.uricacid.model.TestStripSampleResult;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Camera2 controller
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Controller extends AbstractCameraController {

  private CameraCaptureSession captureSession;
  private CaptureRequest.Builder requestBuilder;
  private CameraDevice cameraDevice;
  private CameraCharacteristics cameraCharacteristics;

  // results object from the active capture request
  private TotalCaptureResult lastResult;

  // let image processing execute asynchronously under runnable processImage()
  private final ImageReader.OnImageAvailableListener imageListener = reader -> {
    try {
      if(!processing) {
        processing = true;
        Image image = reader.acquireLatestImage();
        if(null == image) {
          processing = false;
          return;
        }
        CameraMetadata.Builder metaDataBuilder = new CameraMetadata.Builder();
        metaDataBuilder.setZoomFactor(zoom);
        metaDataBuilder.setBias(0f);
        // Metadata comes from the most recent completed capture and is not matched to this image.
        metaDataBuilder.process(lastResult);

        // The listener and the processing both run on backgroundHandler, so the work runs after
        // the listener returns.
        backgroundHandler.post(() -> {
          TestStripSampleResult result = processImage(image, metaDataBuilder.build());
          if (null != result) {
            resultSubject.onNext(result);
          }
          processing = false;
        });

      }
    } catch (IllegalStateException ie) {
      // acquireLatestImage throws once the reader's maxImages are already held. Clearing the flag
      // lets the next frame retry.
      processing = false; // can continue on to process next request
      Timber.e("Too many images queued for saving, dropping image for request: %s",ie);
    }
  };

  private final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
    @Override
    public void onCaptureCompleted(
        CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
      lastResult = result;
      super.onCaptureCompleted(session, request, result);
    }
  };

  /**
   * {@link CameraDevice.StateCallback} is called when the camera's state changes
   */
  private final CameraDevice.StateCallback cameraStateCallback =
      new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice device) {
          // The permit taken in openCamera is held until one of these callbacks runs, so
          // closeCamera waits until the open attempt resolves.
          cameraDevice = device;
          // The session is requested before the lock is released, so a close cannot run between
          // device assignment and session setup.
          createCaptureSession();
          // release the lock
          cameraLock.release();
          callback.onCameraOpened(previewSize, roiSizeOnDisplay);
        }
        @Override
        public void onDisconnected(CameraDevice device) {
          // After onOpened the lock is already released.
          if (cameraDevice == null) cameraLock.release();
          device.close();
          cameraDevice = null;
        }
        @Override
        public void onError(CameraDevice device, int error) {
          if (cameraDevice == null) cameraLock.release();
          device.close();
          cameraDevice = null;
          callback.onCameraError();
        }
      };

  public Camera2Controller(double zoom, Subject<TestStripSampleResult> subject, CameraCallback cameraCallback) {
    // setupCameraParams replaces this zoom value.
    this.zoom = zoom;
    resultSubject = subject;
    callback = cameraCallback;
  }

  private void closeCaptureSession() {
    if(null != captureSession) {
      captureSession.close();
      captureSession = null;
    }
  }

  /**
   * Opens the first camera reported by the camera manager
   */
  @Override
  public void openCamera(int width, int height, Activity activity, SurfaceTexture surfaceTexture)
      throws CameraAccessException, NullPointerException, InterruptedException {
    Timber.i("initCamera");
    this.surfaceTexture = surfaceTexture;
    // The background thread must exist before setupImageReader, which attaches the listener to its
    // handler.
    startBackgroundThread();
    CameraManager manager;
    manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
    String cameraId;
    Timber.i("tryAcquire");
    // This waits up to 2.5 s for a preceding close to release the lock.
    if(!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
      throw new RuntimeException("Time out waiting to lock camera opening.");
    }
    // A setup that fails before the device callbacks can run gives the lock back here.
    try {
      // use the first camera in the list
      cameraId = manager.getCameraIdList()[0];
      cameraCharacteristics = manager.getCameraCharacteristics(cameraId);
      streamConfigMap =
          cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
      // cameraCharacteristics must be set before this call, because the abstract getters read
      // it. This call must come before setupImageReader, which sizes the reader from previewSize.
      setupCameraParams(width, height, activity);
      // last call to check AF mode and min focus distance (requires camera characteristics)
      configureAutoFocus(cameraCharacteristics);
      // create YUV_420_888 image reader and attach callback to handler
      setupImageReader(imageListener);
      // manager opens the camera device state callback when successful
      manager.openCamera(cameraId, cameraStateCallback, null);
    } catch (CameraAccessException | RuntimeException e) {
      cameraLock.release();
      throw e;
    }

    Timber.i("heights cropRect %d previewSize %d", cropRect.height(), previewSize.getHeight());
  }

  @Override
  protected Integer getAwbMaxRegions() {
    return cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
  }

  @Override
  protected Integer getAeMaxRegions() {
    return cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
  }

  @Override
  protected Integer getAfMaxRegions() {
    return cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
  }

  @Override
  protected Float getMaxDigitalZoom() {
    return cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
  }

  @Override
  protected Rect getActiveArraySize() {
    return cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
  }

  @Override
  protected Integer getSensorOrientation() {
    return cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
  }

  @Override
  public void release() {}

  /**
   * Choose a supported AF mode, preferring OFF
   */
  private void configureAutoFocus(CameraCharacteristics characteristics) {
    // pick the first preferred value that is also supported by the camera hardware
    afMode = chooseCommonValue(
        characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES),
        CaptureRequest.CONTROL_AF_MODE_OFF,
        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE,
        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO,
        CaptureRequest.CONTROL_AF_MODE_MACRO,
        CaptureRequest.CONTROL_AF_MODE_AUTO
    );
    Timber.i("determined best AF mode: %d", afMode);
    // minimum focusing distance in diopters
    if(afMode == CaptureRequest.CONTROL_AF_MODE_OFF) {
      minFocusDistance = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
      minFocusDistance = (null == minFocusDistance) ? 0.0f : minFocusDistance; // if a null value, set to 0.0f
    } else {
      minFocusDistance = 0.0f;
    }
    Timber.i("determined minimum focusing distance %f", minFocusDistance);
    // A minimum focus distance of 0 means the lens cannot focus manually, so an autofocus mode is
    // chosen instead. If none is available, the result falls back to 0, which is OFF again.
    if(minFocusDistance == 0.0f && afMode == CaptureRequest.CONTROL_AF_MODE_OFF) {
      afMode = chooseCommonValue(
          characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES),
          CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE,
          CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO,
          CaptureRequest.CONTROL_AF_MODE_MACRO,
          CaptureRequest.CONTROL_AF_MODE_AUTO
      );
      Timber.i("AF mode changed to %d as manual focusing is not supported", afMode);
    }
  }

  /**
   * Called from onOpened when camera called asynchronously from a configured {@link CaptureRequest}
   */
  private void createCaptureSession() {
    if (null == cameraDevice) {
      return;
    }
    if (null == previewSize) {
      return;
    }
    try {
      closeCaptureSession(); // close preceding capture session first
      assert surfaceTexture != null;
      surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
      // this is the output Surface we need to start preview
      // create a CaptureRequest.Builder using the record template
      requestBuilder =
          cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
      // retrieve the surface to render preview
      Surface surface = new Surface(surfaceTexture);
      // set the surface as the target of the request builder
      requestBuilder.addTarget(surface);
      // Every request target must also be among the session outputs, so both surfaces appear in
      // both lists.
      requestBuilder.addTarget(imageReaderHolder.get().getSurface());

      // send request to create a capture session
      List<Surface> targets = new ArrayList<>();
      targets.add(surface);
      targets.add(imageReaderHolder.get().getSurface());
      cameraDevice.createCaptureSession(targets, new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
          captureSession = session;
          startPreview();
        }
        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
          callback.onCameraError();
        }
      }, backgroundHandler);
      // This fires as soon as session creation is requested, before onConfigured, and also if
      // configuration later fails.
      callback.onPreviewStarted();
    } catch (CameraAccessException e) {
      e.printStackTrace();
      callback.onCameraError();
    }
  }

  /**
   * Update the camera preview
   */
  private void startPreview() {
    Timber.i("updatePreview");
    if (cameraDevice == null) {
      return;
    }
    // start a handler thread
    HandlerThread thread = new HandlerThread("CameraPreview");
    thread.start();
    // Nothing is posted to it, so it is quit again at once.
    thread.quitSafely();

    // The shared builder is updated in place before the repeating request is built from it.
    applyRequestParams(requestBuilder);
    updateRepeatingRequest();
  }

  private void updateRepeatingRequest() {
    try {
      if(null != captureSession) {
        captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
      }
    } catch (CameraAccessException e) {
      Timber.e("updateCaptureRequest %s", e);
    }
  }

  /**
   * Apply request parameters to a capture request builder
   * AE, AF, AWB follow camera selections made from {@link AbstractCameraController#setupCameraParams(int, int, Activity)}
   */
  private void applyRequestParams(CaptureRequest.Builder requestParams) {
    // set the control mode
    requestParams.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
    // set the crop region
    requestParams.set(CaptureRequest.SCALER_CROP_REGION, cropRect);
    // set AF mode
    requestParams.set(CaptureRequest.CONTROL_AF_MODE, afMode);
    // set minimum focus distance
    if(minFocusDistance > 0.0f) {
      requestParams.set(CaptureRequest.LENS_FOCUS_DISTANCE, minFocusDistance);
    } else if (null != afRegion){
      Timber.i("setting AF region %s", afRegion);
      requestParams.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{afRegion});
    }
    // set AE region (if supported)
    if(null != aeRegion) {
      Timber.i("setting AE region %s", aeRegion);
      requestParams.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{aeRegion});
    }
    // set AWB region (if supported)
    if(null != awbRegion) {
      Timber.i("setting AWB region");
      requestParams.set(CaptureRequest.CONTROL_AWB_REGIONS, new MeteringRectangle[]{awbRegion});
    }
    // set image orientation from the sensor orientation
    requestParams.set(CaptureRequest.JPEG_ORIENTATION, sensorOrientation);
  }

  /**
   * Close the capture session if it is working already and free up resources
   */
  @Override
  public void closeCamera() {
    boolean locked = false;
    try {
      // This waits for any open attempt to finish before tearing down the session, device and
      // thread.
      cameraLock.acquire();
      locked = true;
      closeCaptureSession();
      if(null != cameraDevice) {
        cameraDevice.close();
        cameraDevice = null;
      }
      stopBackgroundThread();
    } catch (InterruptedException e) {
      Timber.e("disableCamera %s", e);
      throw new RuntimeException("Interrupted while trying to lock camera closing.");
    } finally {
      if (locked) cameraLock.release();
    }
  }
}
