/*
 * Runs the camera screen for adding a uric acid reading. onResume registers with the event bus and
 * starts camera setup: initCameraView sizes the ROI, checks the camera permission and loads
 * OpenCV. The sticky events that follow drive the rest of the screen. OpenCvInitializedEvent
 * starts the strip observer and the camera. CameraStartedEvent sizes the overlay.
 * EnableCameraEvent(false) stops the camera. onPause undoes this in reverse order, and the result
 * from the detail screen either closes the activity or starts the scan again.
 */
package com.zaltevex.uricacid.fragment;

import android.support.v4.content.ContextCompat;
import timber.log.Timber;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.activity.AddReadingActivity;
import com.zaltevex.uricacid.di.BerkeleyApplication;
import com.zaltevex.uricacid.event.state.EnableCameraEvent;
import com.zaltevex.uricacid.event.state.OpenCvInitializedEvent;
import com.zaltevex.uricacid.event.state.CameraStartedEvent;
import com.zaltevex.uricacid.view.TestStripCameraView;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddUricCameraReadingFragment extends CameraReadingBaseFragment {

    /**
     * Registered in onResume and unregistered in onPause, so the sticky subscribers below run only
     * while the fragment is resumed.
     */
    @Inject
    EventBus eventBus;

    @BindView(R.id.camera_surface)
    TestStripCameraView cameraView;

    /**
     * Side of the ROI square in pixels. initCameraView sets it before the camera starts, and
     * cameraStartedEvent reads it. It is 0 when the activity was gone or finishing.
     */
    private int roiSize;

    public static AddUricCameraReadingFragment newInstance() {
        Timber.d("create newInstance");
        return new AddUricCameraReadingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        BerkeleyApplication.getComponent(getContext()).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_add_nitric_camera, container, false);

        bindViews(rootView);

        ButterKnife.bind(this, rootView);

        // This runs after the base onCreate, which has already created the stabilityTracker that
        // processSettings configures.
        processSettings(realmService.getSettings());

        ActionBar actionBar = ((AddReadingActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_add_ua_camera);
        }

        return rootView;
    }

    @Override
    public void onPause() {
        enableCamera(false);
        eventBus.unregister(this);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        eventBus.register(this);

        enableCamera(true);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult");
        // 1008 is the request code the base saveReading uses to open the detail screen. RESULT_OK
        // there closes the whole add-reading activity. Any other result runs camera setup again so
        // the user can rescan.
        if (requestCode == 1008) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().finish();

            } else {
                Timber.d("onActivityResult reading not accepted");
                initCameraView();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initCameraView() {
        Timber.d("initCameraView");
        // fragment may be detached from activity
        if (getContext() == null) return;

        // Debug drawing is off and exposure is neutral before each scan.
        cameraView.setDebugEnabled(false);

        cameraView.setExposureCompensation(0);

        // ROI size should be 5.5mm
        roiSize = computeRoiSize();
        cameraView.setRoiSize(roiSize);
        cameraView.setZoom(this.zoomFactor);

        // With the permission, initOpenCv posts the sticky event that openCvInitialised handles.
        // Without it, request code 1001 is answered in the base onRequestPermissionsResult, which
        // calls initOpenCv on a grant.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initOpenCv();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    1001);
        }
    }

    /**
     * Converts 5.5 mm to pixels using the horizontal physical density, scaled by zoomFactor.
     * Example: xdpi 400 gives 400 / 25.4 ≈ 15.75 px/mm, and 15.75 × 1.5 × 5.5 ≈ 129.9, truncated
     * to 129.
     */
    private int computeRoiSize() {
        if (getActivity() == null || getActivity().isFinishing()) return 0;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        // side of the ROI square in millimetres
        final float rectangleSideMm = 5.5f;

        // 1mm = 1/25.4inch
        // ppi (dpi)
        float ppi_x = displayMetrics.xdpi;
        float ppmm = ppi_x / 25.4f;
        // This assignment replaces the value processSettings read from settings. initCameraView
        // passes this same value to setZoom right after.
        zoomFactor = 1.5f; // default
        int rs = (int) ((float) zoomFactor * ppmm * rectangleSideMm);
        return rs;
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true)
    public void cameraStartedEvent(CameraStartedEvent event) {
        // roiSize was set in initCameraView before the camera started.
        setupOverlay(event.getHeight(), roiSize);

        // Removing the sticky event stops it from being delivered again on the next register in
        // onResume.
        eventBus.removeStickyEvent(event);
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true)
    public void openCvInitialised(OpenCvInitializedEvent event) {

        // The base method subscribes only when the subject has no observers, so this event
        // arriving again on every resume does not add extra pipelines.
        observeTestStrip(cameraView.resultSubject);

        cameraView.setVisibility(View.VISIBLE);
        // Also starts the base class's 30-second inactivity timeout.
        setKeepScreenOn(true);
        cameraView.enableView();

        // reset the stabilityTracker before creating a new reading
        stabilityTracker.reset();

        eventBus.removeStickyEvent(event);
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true)
    public void enableCameraEvent(EnableCameraEvent event) {
        // EnableCameraEvent(false) is posted when the timeout expires and when a reading is
        // accepted, so either one stops the camera.
        enableCamera(event.isEnabled());
        eventBus.removeStickyEvent(event);
    }

    /**
     * cameraView is null until views are bound in onCreateView, so the disable branch checks it.
     * Enabling always runs the full camera setup, permission check included.
     */
    private void enableCamera(boolean enabled) {
        Timber.d("enableCamera: %s", enabled);
        if (enabled) {
            initCameraView();
        } else if (cameraView != null) {
            cameraView.disableView();
            setKeepScreenOn(false);
        }
    }

    /**
     * Wired through the view binding's debounced click listener.
     */
    @OnClick(R.id.btn_manual_entry)
    public void manualEntryClick(View view) {
        // intentionally empty
    }
}
