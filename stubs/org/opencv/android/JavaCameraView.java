/*
 * Stand-in for OpenCV's JavaCameraView (see LoaderCallbackInterface.java), as the app's modified
 * copy has it: a camera device whose preview frames are read from the image file that the system
 * property uricacid.camera.image names, so a user can point it at a photo of a strip. The old
 * camera API still opens (for focus and parameters); each preview frame handed to onPreviewFrame,
 * or asked for with deliverFrame, goes to the listener as an RGBA frame.
 */
package org.opencv.android;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class JavaCameraView extends CameraBridgeViewBase implements Camera.PreviewCallback {

    public enum MeteringMode {
        SPOT, MATRIX
    }

    protected Camera mCamera;
    protected double mCameraZoomFactor = 1.0;
    protected int mExposureCompensation;
    protected MeteringMode mMeteringMode = MeteringMode.MATRIX;
    protected int mFocusAreaSize;
    protected int mRotationDisplayAngle;
    private Mat mSourceFrame;

    public JavaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens the camera and the image its frames are read from. */
    protected boolean initializeCamera(int width, int height) {
        String path = System.getProperty("uricacid.camera.image");
        Mat bgr = path == null ? new Mat() : Imgcodecs.imread(path);
        if (bgr.empty()) return false;
        mSourceFrame = new Mat();
        Imgproc.cvtColor(bgr, mSourceFrame, Imgproc.COLOR_BGR2RGBA);
        bgr.release();
        if (mSourceFrame.cols() > width || mSourceFrame.rows() > height) {
            double scale = Math.min((double) width / mSourceFrame.cols(), (double) height / mSourceFrame.rows());
            Mat scaled = new Mat();
            Imgproc.resize(mSourceFrame, scaled, new Size(mSourceFrame.cols() * scale, mSourceFrame.rows() * scale));
            mSourceFrame.release();
            mSourceFrame = scaled;
        }
        mFrameWidth = mSourceFrame.cols();
        mFrameHeight = mSourceFrame.rows();
        mCamera = Camera.open();
        if (mCamera == null) return false;
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        parameters.setExposureCompensation(mExposureCompensation);
        mCamera.setParameters(parameters);
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
        return true;
    }

    @Override
    protected boolean connectCamera(int width, int height) {
        return initializeCamera(width, height);
    }

    @Override
    protected void disconnectCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (mSourceFrame != null) {
            mSourceFrame.release();
            mSourceFrame = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] frame, Camera camera) {
        deliverFrame();
    }

    /** One preview frame: a fresh copy of the image. */
    public synchronized void deliverFrame() {
        if (!mEnabled || mSourceFrame == null) return;
        Mat rgba = mSourceFrame.clone();
        deliverAndDrawFrame(new CvCameraViewFrame() {
            @Override
            public Mat rgba() {
                return rgba;
            }
        });
    }
}
