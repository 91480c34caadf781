/*
 * Runs the Samsung SDK camera for test-strip scanning and turns frames into TestStripSampleResult
 * values pushed to the result subject. openCamera reads the first camera's characteristics, picks
 * the focus mode and image reader, then opens the device asynchronously; onOpened builds a capture
 * session with the preview surface and the image reader surface and starts a repeating request.
 * The image listener handles one frame at a time, pairs it with the latest capture result as
 * metadata and processes it on the background handler. cameraLock is taken in openCamera and
 * released by the device callbacks or on setup failure, and closeCamera takes it again so an open
 * and a close never overlap. release() starts an autofocus trigger, and the capture callback
 * resets it once focus and exposure settle.
 */
package com.zaltevex.uricacid.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.HandlerThread;
import android.view.Surface;

import com.zaltevex.uricacid.model.CameraMetadata;
import com.zaltevex.uricacid.model.TestStripSampleResult;
import com.samsung.android.sdk.camera.SCamera;
import com.samsung.android.sdk.camera.SCameraCaptureSession;
import com.samsung.android.sdk.camera.SCameraCharacteristics;
import com.samsung.android.sdk.camera.SCameraDevice;
import com.samsung.android.sdk.camera.SCameraManager;
import com.samsung.android.sdk.camera.SCaptureRequest;
import com.samsung.android.sdk.camera.SCaptureResult;
import com.samsung.android.sdk.camera.STotalCaptureResult;
import io.reactivex.subjects.Subject;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.hardware.camera2.CameraMetadata.CONTROL_AE_STATE_CONVERGED;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_MODE_AUTO;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_MODE_MACRO;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_MODE_OFF;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_STATE_PASSIVE_FOCUSED;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_TRIGGER_IDLE;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_TRIGGER_START;
import static android.hardware.camera2.CameraMetadata.CONTROL_MODE_AUTO;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SamsungCameraController extends AbstractCameraController {
    private final SCamera samsungCamera;
    /**
     * Set in onOpened and cleared on disconnect, error or close; while it is null the device
     * callbacks treat cameraLock as still held by openCamera.
     */
    private SCameraDevice cameraDevice;
    private SCameraCharacteristics cameraCharacteristics;

    /**
     * Updated on every completed capture and read by the image listener for metadata; it is null
     * until the first capture completes, and it may belong to an earlier frame than the image it
     * is paired with.
     */
    private STotalCaptureResult lastCaptureResult;

    /**
     * A {@link SCameraCaptureSession } for camera preview.
     */
    private SCameraCaptureSession captureSession;

    /**
     * {@link SCaptureRequest.Builder} for the camera preview
     */
    private SCaptureRequest.Builder requestBuilder;
    /**
     * Raised by release() and lowered by captureCallback once autofocus has locked and exposure
     * has converged.
     */
    private boolean autoFocusPending;
    private boolean phaseAfEnabled;

    /**
     * cropFactor becomes the inherited zoom, which is later written into each frame's metadata.
     */
    public SamsungCameraController(double cropFactor, Subject<TestStripSampleResult> resultSubject, CameraCallback callback,SCamera samsungCamera){
        this.zoom=cropFactor;
        this.resultSubject=resultSubject;
        this.callback=callback;
        this.samsungCamera=samsungCamera;
    }

    /**
     * Nulling the field lets createPreviewSession and closeCamera both call this without closing
     * the same session twice.
     */
    private void closeCaptureSession(){
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    /**
     * The 2.5 s tryAcquire fails if an earlier open or close still holds the lock; on success the
     * lock stays held until onOpened, onDisconnected or onError releases it, because
     * manager.openCamera returns before the device is ready.
     */
    @Override
    public void openCamera(int width, int height, Activity currentActivity, SurfaceTexture face) throws CameraAccessException, NullPointerException, InterruptedException {
        Timber.d("initCamera");
        surfaceTexture = face;

        startBackgroundThread();
        SCameraManager manager = samsungCamera.getSCameraManager();
        Timber.d("tryAcquire");
        if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS))
            throw new RuntimeException("Time out waiting to lock camera opening.");
        // A setup that fails before the device callbacks can run gives the lock back here.
        try {
            // An empty id list throws ArrayIndexOutOfBoundsException, a RuntimeException, so the
            // catch below still gives the lock back.
            String cameraId = manager.getCameraIdList()[0];
            // Assigned before setupCameraParams and configureFocus because the getters below read
            // this field and would throw while it is null.
            cameraCharacteristics = manager.getCameraCharacteristics(cameraId);
            streamConfigMap = cameraCharacteristics.get(SCameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            setupCameraParams(width,height,currentActivity);
            configureFocus(cameraCharacteristics);
            setupImageReader(imageAvailableListener);
            manager.openCamera(cameraId, deviceStateCallback, null);
        } catch (CameraAccessException | RuntimeException e) {
            cameraLock.release();
            throw e;
        }
        Timber.d("heights cropRect %d previewSize %d",cropRect.height(),previewSize.getHeight());
    }

    /**
     * Each getter returns null when the device does not report the key, and all of them need
     * openCamera to have filled cameraCharacteristics first.
     */
    @Override
    protected Integer getAwbMaxRegions() {
        return cameraCharacteristics.get(SCameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
    }

    @Override
    protected Integer getAeMaxRegions() {
        return cameraCharacteristics.get(SCameraCharacteristics.CONTROL_MAX_REGIONS_AE);
    }

    @Override
    protected Integer getAfMaxRegions() {
        return cameraCharacteristics.get(SCameraCharacteristics.CONTROL_MAX_REGIONS_AF);
    }

    @Override
    protected Float getMaxDigitalZoom() {
        return cameraCharacteristics.get(SCameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
    }

    @Override
    protected Rect getActiveArraySize() {
        return cameraCharacteristics.get(SCameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
    }

    @Override
    protected Integer getSensorOrientation() {
        return cameraCharacteristics.get(SCameraCharacteristics.SENSOR_ORIENTATION);
    }

    /**
     * Starts an autofocus run rather than freeing anything: START stays in the repeating request
     * until captureCallback swaps it for IDLE. requestBuilder exists only after
     * createPreviewSession, so calling this before the camera opens throws NullPointerException.
     */
    @Override
    public void release() {
        Timber.d("Focus requested");
        autoFocusPending = true;
        requestBuilder.set(SCaptureRequest.CONTROL_AF_TRIGGER, CONTROL_AF_TRIGGER_START);
        updateCaptureRequest();
    }

    private void configureFocus(SCameraCharacteristics cameraCharacteristics) {
        // OFF comes first among the preferred modes, so manual focus is chosen when the device
        // lists it.
        afMode=chooseCommonValue(cameraCharacteristics.get(SCameraCharacteristics.CONTROL_AF_AVAILABLE_MODES),CONTROL_AF_MODE_OFF, CONTROL_AF_MODE_CONTINUOUS_PICTURE, CONTROL_AF_MODE_CONTINUOUS_VIDEO, CONTROL_AF_MODE_MACRO, CONTROL_AF_MODE_AUTO);
        minFocusDistance=0f;
        Timber.d("determined minimum focusing distance %f", minFocusDistance);
        // With minFocusDistance fixed at 0f just above, this reduces to afMode being OFF, which is
        // then replaced by a list that starts with AUTO and leaves OFF out.
        if(minFocusDistance==0f && afMode==CONTROL_AF_MODE_OFF) {
            afMode = chooseCommonValue(cameraCharacteristics.get(SCameraCharacteristics.CONTROL_AF_AVAILABLE_MODES), CONTROL_AF_MODE_AUTO, CONTROL_AF_MODE_CONTINUOUS_PICTURE, CONTROL_AF_MODE_CONTINUOUS_VIDEO, CONTROL_AF_MODE_MACRO);
            Timber.d("AF mode changed to %d as manual focusing is not supported", afMode);
        }
    }

    /**
     * Watches results only while a focus run is pending: once AF reports locked or passive-focused
     * and AE has converged or reports no state, the trigger goes back to IDLE and the request is
     * reissued, so later frames do not restart the focus scan.
     */
    private final SCameraCaptureSession.CaptureCallback captureCallback = new SCameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(SCameraCaptureSession session, SCaptureRequest request, STotalCaptureResult result) {
            lastCaptureResult=result;
            if(autoFocusPending){
                Integer afState=result.get(SCaptureResult.CONTROL_AF_STATE);
                Timber.d("AutoFocus state %s",afState);
                if(afState!=null && (CONTROL_AF_STATE_FOCUSED_LOCKED== afState|| CONTROL_AF_STATE_NOT_FOCUSED_LOCKED== afState|| CONTROL_AF_STATE_PASSIVE_FOCUSED== afState)){
                    Integer afExpose=result.get(SCaptureResult.CONTROL_AE_STATE);
                    Timber.d("AutoFocus Exposure state %s",afExpose);
                    if(afExpose==null || afExpose== CONTROL_AE_STATE_CONVERGED) {
                        autoFocusPending = false;
                        requestBuilder.set(SCaptureRequest.CONTROL_AF_TRIGGER, CONTROL_AF_TRIGGER_IDLE);
                        updateCaptureRequest();
                        Timber.d("Focus completed");
                    }
                }
            }
            super.onCaptureCompleted(session,request,result);
        }
    };

    /**
     * The processing flag drops frames while one is still being handled, and acquireLatestImage
     * skips any older queued images; the flag is lowered on the background handler after
     * processImage returns, or at once if there is no image or acquisition throws.
     */
    private final ImageReader.OnImageAvailableListener imageAvailableListener=  reader -> {
        try {
            if(!processing) {
                processing = true;
                Image image=reader.acquireLatestImage();
                if(image == null) {
                    processing = false;
                    return;
                    }
                CameraMetadata.Builder metaDataBuilder= new CameraMetadata.Builder();
                metaDataBuilder.setZoomFactor(zoom);
                metaDataBuilder.setBias(0);
                // Metadata is captured on the listener thread now, before the post, so a later
                // capture result cannot change it during processing.
                metaDataBuilder.process(lastCaptureResult);
                backgroundHandler.post(() -> {
                    TestStripSampleResult result = processImage(image,metaDataBuilder.build());
                    if(result !=null)
                        resultSubject.onNext(result);
                    processing=false;
                });
            }
        } catch (IllegalStateException e){
            processing =false;
            Timber.e("Too many images queued for saving, dropping image for request: %s",e);
        }
    };

    /**
     * A {@link SCameraDevice.StateCallback} is called when {@link SCameraDevice} changes its state.
     */
    private final SCameraDevice.StateCallback deviceStateCallback = new SCameraDevice.StateCallback() {

        // The device is stored before createPreviewSession because that method returns early while
        // cameraDevice is null; the lock is released only afterwards, so closeCamera cannot run
        // while the session request is being built.
        @Override
        public void onOpened(SCameraDevice cameraDevice) {
            SamsungCameraController.this.cameraDevice =cameraDevice;
            createPreviewSession();
            cameraLock.release();
            callback.onCameraOpened(previewSize, roiSizeOnDisplay);
        }

        @Override
        public void onDisconnected(SCameraDevice cameraDevice) {
            // After onOpened the lock is already released.
            if (SamsungCameraController.this.cameraDevice == null) cameraLock.release();
            // The device passed in is closed even when it was never stored, so a disconnect during
            // opening still frees it.
            cameraDevice.close();
            SamsungCameraController.this.cameraDevice =null;
        }

        @Override
        public void onError(SCameraDevice cameraDevice, int error) {
            if (SamsungCameraController.this.cameraDevice == null) cameraLock.release();
            cameraDevice.close();
            SamsungCameraController.this.cameraDevice =null;
            // Unlike a disconnect, an error is also reported to the callback.
            callback.onCameraError();
        }
    };

    /**
     * Being true, it makes the surfaceTexture guard in createPreviewSession a no-op, so a null
     * texture fails at setDefaultBufferSize instead.
     */
    private static final boolean $assertionsOff=true;


    /**
     * Does nothing until both the device and the preview size exist. Any earlier session is closed
     * first, and the new request targets the preview surface and the image reader surface; the
     * same two surfaces are given to the session, since camera2 accepts only request targets that
     * are session outputs. Configuration finishes later on backgroundHandler, so onPreviewStarted
     * is reported before onConfigured has run.
     */
    private void createPreviewSession() {
        if(cameraDevice ==null || previewSize == null)
            return;
        try {
            closeCaptureSession();
            if (!$assertionsOff && surfaceTexture == null)
                throw new AssertionError();
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            // TEMPLATE_RECORD is used even for the preview, and applyRequestSettings then
            // overrides its control modes.
            requestBuilder= cameraDevice.createCaptureRequest(SCameraDevice.TEMPLATE_RECORD);
            Surface surface = new Surface(surfaceTexture);
            requestBuilder.addTarget(surface);
            requestBuilder.addTarget(imageReaderHolder.get().getSurface());

            List<Surface> surfaces=new ArrayList<>();
            surfaces.add(surface);
            surfaces.add(imageReaderHolder.get().getSurface());

            cameraDevice.createCaptureSession(surfaces, new SCameraCaptureSession.StateCallback() {

                @Override
                public void onConfigured(SCameraCaptureSession cameraCaptureSession) {
                    captureSession = cameraCaptureSession;
                    updatePreview();
                }

                @Override
                public void onConfigureFailed(SCameraCaptureSession cameraCaptureSession) {
                    callback.onCameraError();
                }
            }, backgroundHandler);
            callback.onPreviewStarted();
        } catch (CameraAccessException e) {
            e.printStackTrace();
            callback.onCameraError();
        }
    }

    /**
     * The repeating request starts only from here, after onConfigured has stored the session.
     */
    private void updatePreview() {
        Timber.d("updatePreview");
        if (cameraDevice == null)
            return;
        HandlerThread thread = new HandlerThread("CameraPreview");
        thread.start();
        // Nothing is posted to it, so it is quit again at once.
        thread.quitSafely();
        applyRequestSettings(requestBuilder);
        updateCaptureRequest();
    }

    /**
     * cropRect is written again on every update so that a changed crop region takes effect;
     * without a session the builder is updated but nothing is sent.
     */
    private void updateCaptureRequest() {
        requestBuilder.set(SCaptureRequest.SCALER_CROP_REGION, cropRect);
        try {
            if (captureSession != null) {
                captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
            }
        } catch (CameraAccessException e) {
            Timber.e("updateCaptureRequest %s",e);
        }
    }

    /**
     * Configure the given {@link SCaptureRequest.Builder} to use auto focus, auto exposure, and
     * auto white-balance modes.
     *  @param builder the builder to configure.
     */
    private void applyRequestSettings(SCaptureRequest.Builder builder) {
        builder.set(SCaptureRequest.CONTROL_MODE, CONTROL_MODE_AUTO);
        builder.set(SCaptureRequest.SCALER_CROP_REGION, cropRect);
        if(phaseAfEnabled)
            builder.set(SCaptureRequest.PHASE_AF_MODE, 1);
        builder.set(SCaptureRequest.CONTROL_AF_MODE, afMode);
        // With the 0f set in configureFocus this test fails, so the AF region branch is the one
        // that runs.
        if(minFocusDistance >0)
            builder.set(SCaptureRequest.LENS_FOCUS_DISTANCE, minFocusDistance);
        else if(afRegion!=null) {
            Timber.d("setting AF region %s", afRegion);
            builder.set(SCaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{afRegion});
        }
        // -1 means no mode was chosen: if reading the available modes throws, METERING_MODE is
        // left unset.
        int meteringMode =-1;
        try{
            meteringMode=chooseCommonValue(cameraCharacteristics.get(SCameraCharacteristics.METERING_AVAILABLE_MODES),3,1,0,2);
        } catch (Exception e){
            Timber.e("Unable to get available metering modes... fallback to no setting");
        }
        if(meteringMode>=0){
            // mode 3 needs an AE region; fall back to the other modes without one
            if(meteringMode==3 && aeRegion==null) {
                meteringMode=chooseCommonValue(cameraCharacteristics.get(SCameraCharacteristics.METERING_AVAILABLE_MODES),1,0,2);
                Timber.d("fallback metering mode to %d AE regions no. is probably 0",meteringMode);
            }
            else if(aeRegion!=null) {
                Timber.d("setting AE region %s", aeRegion);
                builder.set(SCaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{aeRegion});
            }
            builder.set(SCaptureRequest.METERING_MODE,meteringMode);
        }
        if(awbRegion!=null) {
            Timber.d("setting AWB region");
            builder.set(SCaptureRequest.CONTROL_AWB_REGIONS, new MeteringRectangle[]{awbRegion});
        }
        builder.set(SCaptureRequest.JPEG_ORIENTATION, sensorOrientation);
    }

    /**
     * acquire waits without a timeout, so a close issued during an open blocks until the device
     * callbacks release the lock. The session goes first, then the device, then the background
     * thread; the finally releases only a lock this call actually took, and an interrupt becomes a
     * RuntimeException.
     */
    @Override
    public void closeCamera() {
        boolean locked = false;
        try {
            cameraLock.acquire();
            locked = true;

            closeCaptureSession();

            if (null != cameraDevice) {
                cameraDevice.close();
                cameraDevice = null;
            }
            stopBackgroundThread();
        } catch (InterruptedException e) {
            Timber.e("disableCamera %s",e);
            throw new RuntimeException("Interrupted while trying to lock camera closing.");
        } finally {
            if (locked) cameraLock.release();
        }
    }
}
