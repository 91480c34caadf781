/*
 * Shows a camera preview and sends frames of a square region at its centre to native analysis,
 * publishing each analysis result. initializeCamera applies zoom, exposure, spot metering and
 * focus area, starts autofocus and builds the pipeline from frameSubject to resultSubject.
 * onCameraViewStarted then derives the rotation and the region and allocates the frame buffers.
 * onCameraFrame rotates each frame for display and sends a clone into the pipeline. The volatile
 * processing flag, shared by the camera thread and the worker, lets at most one frame be analysed
 * at a time. setRoiSize must be called before initializeCamera, because both the focus area and
 * the region come from roiSize.
 */
package com.zaltevex.uricacid.view;

import timber.log.Timber;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import com.zaltevex.uricacid.camera.AutoFocusManager;
import com.zaltevex.uricacid.di.BerkeleyApplication;
import com.zaltevex.uricacid.event.state.CameraStartedEvent;
import com.zaltevex.uricacid.model.TestStripSampleResult;
import com.zaltevex.uricacid.util.JNIUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import javax.inject.Inject;

import lombok.Getter;
import lombok.Setter;

import org.greenrobot.eventbus.EventBus;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.JavaCameraView;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;

/**
 * Camera view that is its own frame listener. Each frame is rotated to the display angle. After a
 * successful, finished autofocus, and while no analysis runs, a copy goes to the analysis
 * (JNIUtils) of a centred square roi.
 */
public class TestStripCameraView extends JavaCameraView implements CameraBridgeViewBase.CvCameraViewListener2 {

    /**
     * Filled by the Dagger injection in the constructor; onCameraViewStarted uses it to post the
     * sticky start event.
     */
    @Inject EventBus eventBus;

    /**
     * Read only in initializeCamera, so a new value takes effect when the camera is initialised
     * again.
     */
    @Getter @Setter private double zoom;
    @Getter @Setter private int exposureCompensation;
    @Getter private float focalLength;
    @Setter private boolean debugEnabled;

    /**
     * Receives one result per analysed frame, emitted on an io scheduler thread, so subscribers
     * that touch views must switch threads.
     */
    public Subject<TestStripSampleResult> resultSubject = PublishSubject.create();

    private Mat rgbaFrame;
    private Mat rotatedFrame;
    private Mat resultMat;
    /**
     * -1 means no rotation; any other value is an OpenCV rotate code.
     */
    private int rotationCode;
    /**
     * Square of side roiSize, in the coordinates of the rotated frame.
     */
    private Rect roi;
    private Subject<Mat> frameSubject = PublishSubject.create();
    private int roiSize;
    private AutoFocusManager autoFocusManager;
    private Disposable frameSubscription;
    /**
     * Volatile because the worker writes it while the camera frame thread reads it.
     */
    @Getter private volatile boolean processing;

    public TestStripCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BerkeleyApplication.getComponent(context).inject(this);
    }

    @Override
    protected boolean initializeCamera(int width, int height) {
        Timber.d("initializeCamera width=%d height=%d", width, height);
        // The base class fields are set before super.initializeCamera runs; a later setZoom does
        // not reach them until the camera is initialised again.
        mCameraZoomFactor = getZoom();
        mExposureCompensation = getExposureCompensation();
        mMeteringMode = JavaCameraView.MeteringMode.SPOT;
        mFocusAreaSize = roiSize;
        boolean ok = super.initializeCamera(width, height);
        if (ok) {
            Timber.d("all camera params %s", mCamera.getParameters().flatten());
            // Only a camera that opened gets the listener and an autofocus manager; otherwise
            // autoFocusManager stays null and onCameraFrame sends no frames.
            setCvCameraViewListener(this);
            autoFocusManager = new AutoFocusManager(getContext(), mCamera);
        }
        // Clears a flag that a previous run may have left raised, which would otherwise block
        // every frame.
        setProcessingMat(false);
        // frames are analysed off the camera thread and the results are published to resultSubject;
        // a camera started again replaces the subscription of its previous start
        if (frameSubscription != null) frameSubscription.dispose();
        frameSubscription = frameSubject
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.io())
                .map(m -> {
                    setProcessingMat(true);
                    double[] strip = null;
                    try {
                        strip = JNIUtils.processMat(m.getNativeObjAddr(), resultMat.getNativeObjAddr(),
                                (int) roi.x, (int) roi.y,  (int) roi.width, (int) roi.height);
                    } catch (RuntimeException e) {
                        // A failed analysis gives an error result, and the next frame is analysed.
                        Timber.e(e, "processMat failed");
                    } finally {
                        // Cleared in finally, so the camera thread can send a new frame even after
                        // processMat has thrown.
                        setProcessingMat(false);
                    }
                    return TestStripSampleResult.buildTestStripSample(strip, m, roi, mCameraZoomFactor);
                }).subscribe(s -> resultSubject.onNext(s));
        return ok;
    }

    public void setProcessingMat(boolean yes) {
        processing = yes;
    }

    public void setRoiSize(int sz) {
        this.roiSize = sz;
    }

    @Override
    public void onCameraViewStarted(int width, int height) {
        int rotDegrees = mRotationDisplayAngle;
        int swap;
        // sideways rotations swap the frame's width and height
        switch (rotDegrees) {
            // A rotation of 0, or any angle not listed, keeps the frame as it is.
            default:
                rotationCode = -1;
                break;
            case 90:
                rotationCode = Core.ROTATE_90_CLOCKWISE;
                swap = height; height = width; width = swap;
                break;
            case 180:
                rotationCode = Core.ROTATE_180;
                break;
            case 270:
                rotationCode = Core.ROTATE_90_COUNTERCLOCKWISE;
                swap = height; height = width; width = swap;
                break;
        }
        Timber.d("onCameraViewStarted rotDegrees %d width %d height %d", rotDegrees, width, height);
        // Example: a 1280x720 frame at 90 degrees becomes 720x1280, and roiSize 400 gives x =
        // (720-400)/2 = 160 and y = (1280-400)/2 = 440.
        roi = new Rect((width - roiSize) / 2, (height - roiSize) / 2, roiSize, roiSize);

        // Sized from the swapped dimensions, so they match the rotated output.
        resultMat = new Mat(height, width, CvType.CV_8UC4);
        rgbaFrame = new Mat(height, width, CvType.CV_8UC4);
        rotatedFrame = new Mat(height, width, CvType.CV_8UC4);

        // Sticky, so subscribers that register later still receive the last start event.
        eventBus.postSticky(new CameraStartedEvent(roiSize, width, height));
    }

    @Override
    public void onCameraViewStopped() {
        // Null when the camera failed to initialise or the view has already stopped.
        if (autoFocusManager != null) {
            autoFocusManager.stop();
            autoFocusManager = null;
        }
        resultMat.release();
        rgbaFrame.release();
        rotatedFrame.release();

    }

    @Override
    public void onPreviewFrame(byte[] frame, Camera camera) {
        super.onPreviewFrame(frame, camera);
    }

    @Override
    public Mat onCameraFrame(CvCameraViewFrame inputFrame) {
        System.gc();
        rgbaFrame = inputFrame.rgba();

        // The test is > -1 rather than > 0 because OpenCV's ROTATE_90_CLOCKWISE code is 0.
        if (rotationCode > -1) {
            Core.rotate(rgbaFrame, rotatedFrame, rotationCode);
        } else {
            // Without rotation the displayed Mat is the input frame itself.
            rotatedFrame = rgbaFrame;
        }
        if (!isProcessing()) {
            // Frames are sent only once a focus attempt has succeeded and the lens is not moving.
            if (autoFocusManager != null && autoFocusManager.isFocusSuccessful() && !autoFocusManager.isFocusing()) {
                // A clone, so the worker thread keeps its own pixels when rotatedFrame is
                // overwritten by the next frame. The flag is raised here, so no frame queues up
                // before the worker takes this one.
                setProcessingMat(true);
                frameSubject.onNext(rotatedFrame.clone());
            }
        }

        // The base view draws whatever Mat is returned here.
        return rotatedFrame;
    }



}
