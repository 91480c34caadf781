/*
 * Camera screen that reads a test strip through a camera controller. On a Samsung device whose
 * camera SDK initializes, it uses the Samsung-specific controller; otherwise it uses the generic
 * Camera2 controller. The camera is opened only from the OpenCvInitializedEvent handler, either at
 * once when the texture surface is ready or later through the surface listener the handler
 * installs. Each resume hands the controller a fresh result subject watched by observeTestStrip.
 * Pausing, or a disabling EnableCameraEvent, closes the camera. The controller reports preview
 * geometry and errors back through the CameraCallback methods, which fit a matrix transform onto
 * the texture view.
 */
package com.zaltevex.uricacid.fragment;

import io.reactivex.subjects.Subject;
import io.reactivex.subjects.PublishSubject;
import timber.log.Timber;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.camera.AbstractCameraController;
import com.zaltevex.uricacid.camera.Camera2Controller;
import com.zaltevex.uricacid.camera.SamsungCameraController;
import com.zaltevex.uricacid.di.BerkeleyApplication;
import com.zaltevex.uricacid.event.state.EnableCameraEvent;
import com.zaltevex.uricacid.event.state.OpenCvInitializedEvent;
import com.zaltevex.uricacid.model.TestStripSampleResult;
import com.zaltevex.uricacid.view.AutoFitTextureView;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.camera.SCamera;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import javax.inject.Inject;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AddUricCamera2ReadingFragment extends CameraReadingBaseFragment implements AbstractCameraController.CameraCallback {
    @Inject
    EventBus eventBus2;
    /**
     * Created in onCreateView and replaced each time the view is recreated.
     */
    private AbstractCameraController cameraController;

    @BindView(R.id.camera_surface)
    AutoFitTextureView textureView;
    @BindView(R.id.debugImgView)
    ImageView debugImageView;

    private final TextureView.SurfaceTextureListener surfaceTextureListener =
            new TextureView.SurfaceTextureListener() {

                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    Activity activity = getActivity();
                    // A finishing activity is not given a camera.
                    if (activity != null && !activity.isFinishing()) {
                        openCamera(width, height, activity, texture);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                    // Refits the transform to the new view size, using the preview size the
                    // controller chose.
                    configureTransform(width, height, cameraController.getPreviewSize());
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }

            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BerkeleyApplication.getComponent(getContext()).inject(this);
        eventBus2.register(this);
    }

    private void openCamera(int width, int height, Activity activity, SurfaceTexture surfaceTexture) {
        // An access failure ends the screen. A NullPointerException only shows a message and
        // leaves the screen open. An interrupt is rethrown as a RuntimeException.
        try {
            textureView.setVisibility(View.VISIBLE);
            cameraController.openCamera(width, height, activity, surfaceTexture);
        } catch (CameraAccessException e) {
            Timber.e("Camera exception %s", e);
            Toast.makeText(activity, "Cannot access the camera.", Toast.LENGTH_SHORT).show();
            activity.finish();
        } catch (NullPointerException e) {
            Timber.e("Camera exception %s", e);
            Toast.makeText(getContext(), "Error opening camera2", Toast.LENGTH_LONG).show();
        } catch (InterruptedException e) {
            Timber.e("Camera exception %s", e);
            throw new RuntimeException("Interrupted while trying to lock camera opening.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Timber.d("onCreateView");
        View view = inflater.inflate(R.layout.fragment_add_nitric_camera2, container, false);
        bindViews(view);

        ButterKnife.bind(this, view);

        // Runs before the controllers below are constructed with zoomFactor.
        processSettings(realmService.getSettings());

        // This subject only seeds the constructor; onResume swaps in one that has been passed to
        // observeTestStrip.
        Subject<TestStripSampleResult> resultSubject = PublishSubject.create();
        // On Samsung devices the Samsung SDK is tried first. An SsdkUnsupportedException falls
        // back to the generic controller, so both branches end with a controller set.
        if ("Samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            try {
                SCamera mCamera = new SCamera();
                mCamera.initialize(getContext());
                cameraController = new SamsungCameraController(zoomFactor, resultSubject, this, mCamera);
            } catch (SsdkUnsupportedException e) {
                Timber.d("This is a %s device, using generic Camera2 driver", Build.MANUFACTURER);
                cameraController = new Camera2Controller(zoomFactor, resultSubject, this);
            }

        } else {
            Timber.d("This is a %s device, using generic Camera2 driver", Build.MANUFACTURER);
            cameraController = new Camera2Controller(zoomFactor, resultSubject, this);
        }
        // The permission check needs getContext, so it runs only when the fragment is attached.
        if (isAdded()) {
            cancelTimers();
        }
        return view;
    }

    @Override
    public void onPause() {
        Timber.d("onPause");
        // Closes the camera before the base class pauses.
        startTimeout();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new subject each resume, so results from now on go only to the subject being observed
        // now.
        Subject<TestStripSampleResult> resultSubject = PublishSubject.create();
        observeTestStrip(resultSubject);
        cameraController.setResultSubject(resultSubject);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult");
        // An OK result for this request finishes the activity; any other result goes back through
        // the permission and OpenCV path.
        if (requestCode == 1008) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().finish();
            } else {
                cancelTimers();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick
    public void manualEntryClick() {
        // Toggles the controller's debug drawing and shows the debug image only while it is on;
        // onBitmapReady supplies that image.
        cameraController.setDebugDraw(!cameraController.isDebugDraw());
        debugImageView.setVisibility(cameraController.isDebugDraw() ? View.VISIBLE : View.GONE);
    }

    @OnClick
    public void onCameraViewClick() {
        // Tapping the preview releases the controller.
        cameraController.release();
    }

    /**
     * Configures the necessary Matrix transformation to `textureView`.
     *
     * @param viewWidth  The width of `textureView`
     * @param viewHeight The height of `textureView`
     */
    private void configureTransform(int viewWidth, int viewHeight, Size cameraPreviewSize) {
        Activity activity = getActivity();
        // Any of these can be null while the view is gone or before a preview size is known; the
        // transform is then left unchanged.
        if (null == textureView || null == cameraPreviewSize || null == activity) {
            return;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        // Width and height are swapped, so a 1920x1080 preview gives a rect 1080 wide and 1920
        // high.
        RectF bufferRect = new RectF(0, 0, cameraPreviewSize.getHeight(), cameraPreviewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            // Only a sideways display needs the buffer fitted to the view and scaled.
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // The larger ratio is taken so the preview fills the view. For example, a 2400x1080
            // view over a 1920x1080 preview gives max(1080/1080, 2400/1920) = 1.25.
            float scale = Math.max(
                    (float) viewHeight / cameraPreviewSize.getHeight(),
                    (float) viewWidth / cameraPreviewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            // ROTATION_90 (1) gives 90*(1-2) = -90 degrees and ROTATION_270 (3) gives +90.
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);

        } else if (Surface.ROTATION_180 == rotation) {
            // An upside-down display needs only a half turn; ROTATION_0 keeps the identity matrix.
            matrix.postRotate(180, centerX, centerY);
        }
        textureView.setTransform(matrix);
    }

    private void cancelTimers() {
        // With the camera permission granted, OpenCV setup starts; otherwise a permission request
        // is made and this method does nothing more.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initOpenCv();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1001);
        }
    }

    @Subscribe(sticky = true)
    public void openCvInitialized(OpenCvInitializedEvent event) {
        // An event delivered at registration in onCreate comes before the views exist; the camera
        // then opens on the one that onCreateView posts.
        if (textureView == null) return;
        // With the surface ready, zoom is applied and the camera opens now; otherwise
        // onSurfaceTextureAvailable opens it later.
        if (textureView.isAvailable()) {
            cameraController.setZoom(zoomFactor);
            openCamera(textureView.getWidth(), textureView.getHeight(), getActivity(), textureView.getSurfaceTexture());
        } else {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
        // Removing the sticky event keeps a later registration from receiving it again.
        eventBus2.removeStickyEvent(event);
    }

    @Subscribe
    public void enableCamera(EnableCameraEvent flag) {
        // An enabled flag reruns the permission and OpenCV path; a disabled one closes the camera.
        if (flag.isEnabled()) {
            cancelTimers();
        } else {
            startTimeout();
        }
    }

    public void startTimeout() {
        cameraController.closeCamera();
    }

    @Override
    public void onCameraOpened(Size previewSize, int sensorOrientation) {
        // The callback can arrive after the view is unbound. Otherwise, the transform and overlay
        // are fitted to the opened preview.
        if (null != textureView) {
            configureTransform(textureView.getWidth(), textureView.getHeight(), previewSize);
            setupOverlay(textureView.getHeight(), sensorOrientation);
        }
    }

    @Override
    public void onCameraError() {
        // Without an attached activity the error is dropped silently.
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, "Camera Failed", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    @Override
    public void onRoiChanged(int previewWidth, int previewHeight, Size previewSize) {
        configureTransform(previewWidth, previewHeight, previewSize);
    }

    @Override
    public void onPreviewSizeChanged(int previewWidth, int previewHeight) {

    }

    @Override
    public void onPreviewStarted() {
        // stabilityTracker is reset each time a preview starts.
        stabilityTracker.reset();
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // View changes must run on the UI thread, so the bitmap is posted there whatever thread
        // delivers it.
        getActivity().runOnUiThread(() -> debugImageView.setImageBitmap(bitmap));
    }

}
