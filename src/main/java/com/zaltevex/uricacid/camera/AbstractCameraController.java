package com.zaltevex.uricacid.camera;

import io.reactivex.subjects.Subject;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;

import com.zaltevex.uricacid.model.CameraMetadata;
import com.zaltevex.uricacid.model.TestStripSampleResult;
import com.zaltevex.uricacid.util.AppUtils;
import com.zaltevex.uricacid.util.JNIUtils;

import timber.log.Timber;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Semaphore;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

/**
 * camera controller - abstract class to hold shared params etc
 */
@TargetApi(21)
public abstract class AbstractCameraController {
  private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

  static {
    ORIENTATIONS.append(Surface.ROTATION_0, 90);
    ORIENTATIONS.append(Surface.ROTATION_90, 0);
    ORIENTATIONS.append(Surface.ROTATION_180, 270);
    ORIENTATIONS.append(Surface.ROTATION_270, 180);
  }

  /**
   * Holding a reference to an {@link AutoCloseable} that will close when it is last referenced
   * This enables multiple threads to concurrently access the resource, while closing the resource when it is no
   * longer in use.
   */
  static class ReferenceCountedHolder<T extends AutoCloseable> implements AutoCloseable {
    private T value;
    /**
     * A count of 0 stands for the creator's own reference. Each acquire adds one. The value is
     * closed only when close has been called once more than acquire.
     */
    private long refCount = 0;

    ReferenceCountedHolder(T value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.value = value;
    }

    /**
     * Acquire the contained reference at the cost of incrementing the reference count for the
     * resource.
     *
     * @return the contained reference, or null if the resource is already closed
     */
    synchronized T acquire() {
      // A negative count means the value is already closed, so no new reference is handed out.
      if (refCount < 0) {
        return null;
      }
      refCount++;
      return value;
    }

    /**
     * Return the contained reference without incrementing the reference count for the resource
     *
     * @return the contained reference
     */
    synchronized public T get() {
      return value;
    }

    /**
     * Decrements the reference count for the resource, closing the resource if needed.
     */
    @Override
    synchronized public void close() {
      if (refCount < 0) {
        return;
      }
      refCount--;
      // The count drops below zero only after the last reference is released. The value is nulled
      // even if close throws, so get returns null afterwards.
      if (refCount < 0) {
        try {
          value.close();
        } catch (Exception ex) {
          throw new RuntimeException(ex);
        } finally {
          value = null;
        }
      }
    }
  }

  // Lock guarding camera opening and closing
  Semaphore cameraLock = new Semaphore(1);

  // A {@link Handler} for background tasks to run asynchronously
  Handler backgroundHandler;
  // set while a frame is being processed
  boolean processing;
  Integer sensorOrientation; // sensor orientation on the camera device
  private HandlerThread backgroundThread;
  // The Size of camera preview.
  Size previewSize;
  SurfaceTexture surfaceTexture;
  ReferenceCountedHolder<ImageReader> imageReaderHolder;
  Rect cropRect;
  MeteringRectangle afRegion;
  MeteringRectangle aeRegion;
  MeteringRectangle awbRegion;
  int afMode;
  Float minFocusDistance;
  double zoom;
  StreamConfigurationMap streamConfigMap;
  Subject<TestStripSampleResult> resultSubject;
  CameraCallback callback;
  private boolean debugDraw;
  private int rotationCode;
  private org.opencv.core.Rect roi;
  int roiSizeOnDisplay;

  abstract protected Integer getAwbMaxRegions();

  abstract protected Integer getAeMaxRegions();

  abstract protected Integer getAfMaxRegions();

  abstract protected Float getMaxDigitalZoom();

  abstract protected Rect getActiveArraySize();

  abstract protected Integer getSensorOrientation();

  public Size getPreviewSize() {
    return previewSize;
  }

  public void setZoom(double zoom) {
    this.zoom = zoom;
  }

  public void setResultSubject(Subject<TestStripSampleResult> resultSubject) {
    this.resultSubject = resultSubject;
  }

  public boolean isDebugDraw() {
    return debugDraw;
  }

  public void setDebugDraw(boolean debugDraw) {
    this.debugDraw = debugDraw;
  }

  /**
   * Picks the largest preview size that fits the given bounds, capped at 1920x1080
   */
  private Size chooseOptimalSize(Size[] choices, boolean swappedDimensions,
                                 int width, int height) {

    int rotatedWidth = width;
    int rotatedHeight = height;
    // For a sensor mounted at 90 or 270 degrees, the view bounds are swapped to compare them in
    // sensor orientation.
    if (swappedDimensions) {
      rotatedWidth = height;
      rotatedHeight = width;
    }
    int MAX_SIZE_WIDTH = 1920;
    int MAX_SIZE_HEIGHT = 1080;
    // Bounds are capped at 1920x1080. For example, a swapped 1080x2280 view gives 2280x1080 and is
    // capped to 1920x1080.
    if (MAX_SIZE_WIDTH >= rotatedWidth) {
      MAX_SIZE_WIDTH = rotatedWidth;
    }
    if (MAX_SIZE_HEIGHT >= rotatedHeight) {
      MAX_SIZE_HEIGHT = rotatedHeight;
    }
    int optimalWidth = 0;
    int optimalHeight = 0;
    // A candidate must be at least as large as the current best in both dimensions. A wider but
    // shorter size is skipped, so the result depends on the order of choices. If nothing fits, the
    // result is 0x0.
    for (Size size : choices) {
      int candidateWidth = size.getWidth();
      int candidateHeight = size.getHeight();
      // keep the largest size that fits within the bounds
      if (candidateWidth <= MAX_SIZE_WIDTH && candidateHeight <= MAX_SIZE_HEIGHT &&
          candidateWidth >= optimalWidth && candidateHeight >= optimalHeight) {
        optimalWidth = candidateWidth;
        optimalHeight = candidateHeight;
      }
    }
    return new Size(optimalWidth, optimalHeight);
  }

  /**
   * Particular choices made here to determine which params to use for preview SurfaceTexture
   */
  void setupCameraParams(int width, int height, Activity activity) {
    // camera params
    // For still image captures, we use the size that is bigger resolution possible
    sensorOrientation = getSensorOrientation();
    if (streamConfigMap == null) {
      throw new RuntimeException("Cannot get available preview/video sizes");
    }
    Size maxPictureJpegSize =
        Collections.max(Arrays.asList(getJpegOutputSizes()), new AreaSizeComparator());
    boolean swappedDimensions = false;
    // Unboxing requires getSensorOrientation to return a non-null value here.
    switch (sensorOrientation) {
      case 90:
      case 270:
        swappedDimensions = true;
        break;
      default:
        break;
    }
    // for preview
    previewSize = chooseOptimalSize(getPreviewOutputSizes(), swappedDimensions, width, height);
    // The callback receives landscape-ordered dimensions for a landscape activity, and swapped
    // ones for portrait.
    int orientation = activity.getResources().getConfiguration().orientation;
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      callback.onPreviewSizeChanged(previewSize.getWidth(), previewSize.getHeight());
    } else {
      callback.onPreviewSizeChanged(previewSize.getHeight(), previewSize.getWidth());
    }
    if (swappedDimensions) {
      callback.onRoiChanged(height, width, previewSize);
    } else {
      callback.onRoiChanged(width, height, previewSize);
    }
    // cropping params
    android.graphics.Rect sensorArraySize = getActiveArraySize();
    if (null == sensorArraySize) {
      // If the active array size is unknown, the view size stands in for sensor coordinates.
      sensorArraySize = new android.graphics.Rect(0, 0, width, height);
    }

    Timber.i("active array size %s", sensorArraySize);
    DisplayMetrics metrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
    Float maxZoom = getMaxDigitalZoom();
    // This is pixels per millimetre across the display. The ROI is 5.5 mm scaled by magFactor. For
    // example, xdpi 400 gives 15.75 px/mm, and 15.75 x 1.5 x 5.5 is about 129 px.
    float xdpmm = metrics.xdpi/25.4f;
    // magnification of 1.5, limited to the maximum digital zoom
    float magFactor = 1.5f;
    if (null != maxZoom && magFactor > maxZoom) {
      magFactor = maxZoom / 1.0f;
    }
    // This overwrites any zoom passed to the constructor or to setZoom.
    zoom = 1.0f * magFactor;
    roiSizeOnDisplay = (int) (xdpmm * magFactor * 5.5f);
    // The crop is centred on the active array. For example, 4000x3000 at zoom 1.5 gives a
    // 2666x2000 crop and Rect(667, 500, 3333, 2500).
    double cropWidth = Math.floor(sensorArraySize.width() / zoom);
    double cropHeight = Math.floor(sensorArraySize.height() / zoom);
    cropRect = new android.graphics.Rect(
        (int)((sensorArraySize.width() - cropWidth) / 2.0),
        (int)((sensorArraySize.height() - cropHeight) / 2.0),
        (int)((sensorArraySize.width() + cropWidth) / 2.0),
        (int)((sensorArraySize.height() + cropHeight) / 2.0));
    Timber.i("define cropRect %s", cropRect);
    Timber.i("determine xdpmm %f, roi size on display %d", xdpmm, roiSizeOnDisplay);
    Timber.i("determine scale previewSize width %d texture width %d camera width %d cropRect width %d",
        previewSize.getWidth(), width, sensorArraySize.width(), cropRect.width());
    Timber.i("determine scale previewSize height %d texture height %d camera height %d cropRect height %d",
        previewSize.getHeight(), height, sensorArraySize.height(), cropRect.height());
    // region of interest for cropping
    if (swappedDimensions) {
      roi = new org.opencv.core.Rect(
          (previewSize.getHeight() - roiSizeOnDisplay) / 2,
          (previewSize.getWidth() - roiSizeOnDisplay) / 2,
          roiSizeOnDisplay,
          roiSizeOnDisplay);
    } else {
      roi = new org.opencv.core.Rect(
          (previewSize.getWidth() - roiSizeOnDisplay) / 2,
          (previewSize.getHeight() - roiSizeOnDisplay) / 2,
          roiSizeOnDisplay,
          roiSizeOnDisplay);
    }
    // calculate the size of square region of interest (roi) in the camera framework
    int scaledRoiSize = sensorArraySize.width() * roiSizeOnDisplay / previewSize.getWidth();
    // This is a full-width band 2 x scaledRoiSize tall, starting just above the vertical centre.
    // For example, height 3000 and scaledRoiSize 268 give y = 1231 and height = 536.
    MeteringRectangle focusArea = new MeteringRectangle(
        0,
        sensorArraySize.height() / 2 - scaledRoiSize - 1,
        sensorArraySize.width() - 1,
        2 * scaledRoiSize, MeteringRectangle.METERING_WEIGHT_MAX);

    Timber.i("previewSize %s", previewSize);
    Timber.i("define roi %s", roi);
    Timber.i("define scaledRoiSize %d", scaledRoiSize);
    Timber.i("define af/ae/awb rect %s", focusArea);

    // Auto focus
    Integer maxAfRegions = getAfMaxRegions();
    // A region is assigned only when the device reports at least one region of that kind.
    // Otherwise the field is left as it was and nothing is set for it.
    if (null != maxAfRegions) {
      if (maxAfRegions > 0) {
        Timber.i("max AF regions %d", maxAfRegions);
        afRegion = focusArea;
      }
    }
    // Auto exposure
    Integer maxAeRegions = getAeMaxRegions();
    if (null != maxAeRegions) {
      if (maxAeRegions > 0) {
        Timber.i("max AE regions %d", maxAeRegions);
        aeRegion = focusArea;
      }
    }
    // Auto white balance
    Integer maxAwbRegions = getAwbMaxRegions();
    if (null != maxAwbRegions) {
      if (maxAwbRegions > 0) {
        Timber.i("max AWB regions %d", maxAwbRegions);
        awbRegion = focusArea;
      }
    }

    // -1 means no rotation. It differs from every Core rotate code, and processImage rotates only
    // when the code is above -1.
    switch(sensorOrientation) {
      case 90:
        rotationCode = Core.ROTATE_90_CLOCKWISE; // 0
        break;
      case 270:
        rotationCode = Core.ROTATE_90_COUNTERCLOCKWISE; // 2
        break;
      case 180:
        rotationCode = Core.ROTATE_180; // 1
        break;
      default:
        rotationCode = -1;
        break;
    }
    Timber.i("configure transform sensor orientation %d code %d", sensorOrientation, rotationCode);
  }

  private Size[] getPreviewOutputSizes() {
    return streamConfigMap.getOutputSizes(SurfaceTexture.class);
  }

  private Size[] getJpegOutputSizes() {
    int imageFormat = ImageFormat.JPEG;
    return streamConfigMap.getOutputSizes(imageFormat);
  }

  /**
   * Return a {@link TestStripSampleResult} based the image {@link #imageReaderHolder} has available.
   * called from a background handler thread
   */
  TestStripSampleResult processImage(Image image, CameraMetadata metadata) {
    if (null == image) {
      return null;
    }
    // rows holds the output width and cols the output height. Mat takes (rows, cols), so new
    // Mat(cols, rows) has the frame's shape after rotation.
    int rows = (rotationCode == Core.ROTATE_90_CLOCKWISE ||
        rotationCode == Core.ROTATE_90_COUNTERCLOCKWISE) ? image.getHeight() : image.getWidth();
    int cols = (rotationCode == Core.ROTATE_90_CLOCKWISE ||
        rotationCode == Core.ROTATE_90_COUNTERCLOCKWISE) ? image.getWidth() : image.getHeight();
    Mat rgbaFrame = new Mat(cols, rows, CvType.CV_8UC4);
    Mat tmp = null;
    if (image.getFormat() == ImageFormat.YUV_420_888) {
      byte[] nv21Data = AppUtils.toNv21Bytes(image);
      // The NV21 layout is the Y plane plus interleaved VU at half height. For example, 1920x1080
      // becomes 1620 rows of 1920 single-channel bytes.
      tmp = new Mat(image.getHeight() + image.getHeight() / 2, image.getWidth(), CvType.CV_8UC1);
      tmp.put(0, 0, nv21Data);
      Imgproc.cvtColor(tmp, rgbaFrame, Imgproc.COLOR_YUV2RGBA_NV21);
      tmp.release();
    } else if (image.getFormat() == ImageFormat.JPEG) {
      ByteBuffer buff = image.getPlanes()[0].getBuffer();
      byte[] data = new byte[buff.remaining()];
      buff.get(data);
      Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
      if (null != bitmap)
        Utils.bitmapToMat(bitmap, rgbaFrame);
    }

    // rotate image to match sensor orientation
    if (rotationCode > -1) {
      // The rotation reads from a copy and writes into a fresh Mat, so source and destination
      // never share data. The copy is released once rotated.
      Mat clone = rgbaFrame.clone();
      rgbaFrame.release();
      rgbaFrame = new Mat(cols, rows, CvType.CV_8UC4);
      Core.rotate(clone, rgbaFrame, rotationCode);
      clone.release();
    }

    // The debug rectangle is drawn before roiInput is cloned, so it is also present in the data
    // passed to the analysis (JNIUtils).
    if(null != callback && debugDraw) {
      Imgproc.rectangle(rgbaFrame, roi.tl(), roi.br(), new Scalar(255,255,0), 5);
      Bitmap bitmap = Bitmap.createBitmap(rgbaFrame.width(), rgbaFrame.height(), Bitmap.Config.ARGB_8888);
      Utils.matToBitmap(rgbaFrame, bitmap);
      callback.onBitmapReady(bitmap);
    }

    Mat roiInput = rgbaFrame.clone();

    Timber.i("process image %dx%d %s", rows, cols, metadata);
    TestStripSampleResult result = TestStripSampleResult.buildTestStripSample(
        JNIUtils.
        processMatInputAddrFullParams(
            roiInput.getNativeObjAddr(),
            rgbaFrame.getNativeObjAddr(),
            roi.x,
            roi.y,
            roi.width,
            roi.height,
            metadata.getBgain(),
            metadata.getGgain(),
            metadata.getRgain(),
            metadata.getBias(),
            metadata.getExposureDuration(),
            false,
            false),
        roiInput, roi, metadata);
    roiInput.release();
    rgbaFrame.release();
    // Closing the image frees its slot in the reader, which holds at most 5 images.
    image.close();
    return result;
  }

  /**
   * @param imageAvailableListener - listener to handle a latest image buffer from the sensor
   */
  void setupImageReader(ImageReader.OnImageAvailableListener imageAvailableListener) {
    // setup image reader
    if(null != imageReaderHolder) {
      // A live holder is reused, adding a reference, and keeps its original size even if
      // previewSize has changed. Only a closed holder is replaced.
      if(null == imageReaderHolder.acquire()) {
        imageReaderHolder = new ReferenceCountedHolder<>(ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(),
                ImageFormat.YUV_420_888, 5));
      }
    } else {
      imageReaderHolder = new ReferenceCountedHolder<>(ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(),
              ImageFormat.YUV_420_888, 5));
    }
    // The listener runs on backgroundHandler, so startBackgroundThread must be called before this.
    imageReaderHolder.get().setOnImageAvailableListener(imageAvailableListener, backgroundHandler);
  }

  /**
   * Pick the first preferred value that is also available, or 0 if there is none
   */
  int chooseCommonValue(int[] availableValues, int...preferredValues) {
    // The order of preferredValues sets priority. A return of 0 cannot be told apart from a
    // matched preferred value of 0.
    int commonValue = 0;
    if (availableValues != null && availableValues.length > 0) {
      for (int preferredValue : preferredValues) {
        for (int availableValue : availableValues) {
          if (preferredValue == availableValue) {
            commonValue = preferredValue;
            return commonValue;
          }
        }
      }
    }
    return commonValue;
  }

  void startBackgroundThread() {
    backgroundThread = new HandlerThread("CameraBackground");
    backgroundThread.start();
    backgroundHandler = new Handler(backgroundThread.getLooper());
  }

  void stopBackgroundThread() {
    if (backgroundThread == null) return;
    // quitSafely lets messages already queued, such as a pending processImage, run before the
    // looper ends. join then waits for them.
    backgroundThread.quitSafely();
    try {
      backgroundThread.join();
      backgroundThread = null;
      backgroundHandler = null;
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Compares two {@code Size}s based on their areas.
   */
  private static class AreaSizeComparator implements Comparator<Size> {
    @Override
    public int compare(Size lhs, Size rhs) {
      // We cast here to ensure the multiplications won't overflow
      return Long.signum((long) lhs.getWidth() * lhs.getHeight() -
          (long) rhs.getWidth() * rhs.getHeight());
    }
  }
  /**
   * Callback class for relaying UI events
   */
  public interface CameraCallback {
    void onPreviewSizeChanged(int width, int height);
    void onRoiChanged(int width, int height, Size size);
    void onBitmapReady(Bitmap bitmap);
    void onCameraOpened(Size size, int roiSizeOnDisplay);
    void onCameraError();
    void onPreviewStarted();
  }
  abstract public void openCamera(int width, int height, Activity activity, SurfaceTexture surfaceTexture)
      throws CameraAccessException, NullPointerException, InterruptedException;

  abstract public void closeCamera();
  abstract public void release();
}
