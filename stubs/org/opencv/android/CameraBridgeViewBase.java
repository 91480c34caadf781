/*
 * Stand-in for the Android part of OpenCV (see LoaderCallbackInterface.java): the view that shows
 * camera frames after its listener has handled them.
 */
package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.opencv.core.Mat;

public abstract class CameraBridgeViewBase extends SurfaceView {

    /**
     * OpenCV's frame also offers gray(); here only rgba().
     */
    public interface CvCameraViewFrame {
        Mat rgba();
    }

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    protected CvCameraViewListener2 mListener;
    protected boolean mEnabled;
    protected int mFrameWidth;
    protected int mFrameHeight;
    private Bitmap mCacheBitmap;

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        mListener = listener;
    }

    public synchronized void enableView() {
        mEnabled = true;
        // Connects at once at the view or display size; OpenCV waits for the surface and uses its
        // size.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        if (connectCamera(width, height) && mListener != null) {
            mListener.onCameraViewStarted(mFrameWidth, mFrameHeight);
        }
    }

    /** Waits for a frame being shown to finish: the camera is not stopped in the middle of one. */
    public synchronized void disableView() {
        if (!mEnabled) return;
        mEnabled = false;
        disconnectCamera();
        if (mListener != null) mListener.onCameraViewStopped();
    }

    protected abstract boolean connectCamera(int width, int height);

    protected abstract void disconnectCamera();

    /** Hands a frame to the listener and shows what it returns. */
    protected void deliverAndDrawFrame(CvCameraViewFrame frame) {
        Mat modified = mListener != null ? mListener.onCameraFrame(frame) : frame.rgba();
        if (modified == null || modified.empty()) return;
        if (mCacheBitmap == null || mCacheBitmap.getWidth() != modified.cols() || mCacheBitmap.getHeight() != modified.rows()) {
            mCacheBitmap = Bitmap.createBitmap(modified.cols(), modified.rows(), Bitmap.Config.ARGB_8888);
        }
        Utils.matToBitmap(modified, mCacheBitmap);
        SurfaceHolder holder = getHolder();
        Canvas canvas = holder == null ? null : holder.lockCanvas();
        if (canvas != null) {
            // Drawn unscaled at the top-left without clearing; OpenCV clears the canvas and
            // centres the bitmap.
            canvas.drawBitmap(mCacheBitmap, 0, 0, null);
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
