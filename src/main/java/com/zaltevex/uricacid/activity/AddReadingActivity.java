/*
 * Lets the user add one record of a chosen kind, with the kind carried as an int mode in the
 * launching Intent. onCreate reads the mode, from the Intent on a fresh start or from the saved
 * bundle after recreation, and show() puts the matching fragment into the container. The flip menu
 * item calls show() again with the other uric-acid mode. The mode field is the state shared by
 * onCreate, show, onSaveInstanceState and the menu handler.
 */
package com.zaltevex.uricacid.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.di.BerkeleyApplication;
import com.zaltevex.uricacid.fragment.AddBloodPressureFragment;
import com.zaltevex.uricacid.fragment.AddMealFragment;
import com.zaltevex.uricacid.fragment.AddUricCamera2ReadingFragment;
import com.zaltevex.uricacid.fragment.AddUricCameraReadingFragment;
import com.zaltevex.uricacid.fragment.AddUricManualReadingFragment;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * Hosts the screen that adds one record: a uric-acid scan or manual reading, a meal or a
 * blood-pressure record. The fragment saves the record and finishes this activity; the menu's
 * flip item switches between the camera and the manual uric-acid screens.
 */
public class AddReadingActivity extends BaseActivity {
    /**
     * The same key names the Intent extra and the saved-state entry, so both paths read the mode
     * the same way.
     */
    private static final String EXTRA_MODE = "extra_add_mode";
    /**
     * MODE_URIC_CAMERA (0) is also the fallback when no mode is stored, so a bare Intent to this
     * class opens the camera screen.
     */
    private static final int MODE_URIC_CAMERA = 0;
    private static final int MODE_URIC_MANUAL = 1;
    private static final int MODE_MEAL = 2;
    private static final int MODE_BLOOD_PRESSURE = 3;

    @Inject
    EventBus eventBus;

    /**
     * Always the mode currently shown; show() updates it, so a flip and a later rotation both see
     * the latest screen.
     */
    private int mode;

    public static Intent getUricCameraIntent(Context context) {
        return newIntent(context, MODE_URIC_CAMERA);
    }

    public static Intent getUricManualIntent(Context context) {
        return newIntent(context, MODE_URIC_MANUAL);
    }

    public static Intent getMealIntent(Context context) {
        return newIntent(context, MODE_MEAL);
    }

    public static Intent getBloodPressureIntent(Context context) {
        return newIntent(context, MODE_BLOOD_PRESSURE);
    }

    /**
     * Each public factory passes its constant here, so callers never handle the raw mode value.
     */
    private static Intent newIntent(Context context, int mode) {
        return new Intent(context, AddReadingActivity.class).putExtra(EXTRA_MODE, mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes before any use of the injected fields; eventBus is null until this call.
        BerkeleyApplication.getComponent(this).inject(this);
        setContentView(R.layout.activity_add_reading);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);

        // After a rotation the saved bundle wins over the Intent, so a screen the user flipped to
        // is kept instead of the one the Intent asked for.
        mode = savedInstanceState == null
                ? getIntent().getIntExtra(EXTRA_MODE, MODE_URIC_CAMERA)
                : savedInstanceState.getInt(EXTRA_MODE, MODE_URIC_CAMERA);
        // After recreation the fragment manager has already restored the last fragment into the
        // container, so show() is called only on a fresh start.
        if (savedInstanceState == null) {
            show(mode);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(EXTRA_MODE, mode);
        super.onSaveInstanceState(outState);
    }

    private void show(int mode) {
        // Storing the mode here, rather than only in onCreate, keeps flips in step with
        // onSaveInstanceState.
        this.mode = mode;
        Fragment fragment;
        switch (mode) {
            case MODE_URIC_MANUAL:
                fragment = AddUricManualReadingFragment.newInstance();
                break;
            case MODE_MEAL:
                fragment = AddMealFragment.newInstance();
                break;
            case MODE_BLOOD_PRESSURE:
                fragment = AddBloodPressureFragment.newInstance();
                break;
            default:
                // Every value other than the three named modes lands here, including
                // MODE_URIC_CAMERA and any unknown number.
                fragment = hasCamera2Camera()
                        ? new AddUricCamera2ReadingFragment()
                        : AddUricCameraReadingFragment.newInstance();
        }
        // replace() removes whatever fragment the container held; the change is not added to the
        // back stack, so Back leaves the activity instead of undoing a flip.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /** The camera2 screen is used where the device lists a camera2 camera. */
    private boolean hasCamera2Camera() {
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            // Example: a device listing camera ids "0" and "1" gives length 2 and the camera2
            // screen; no CameraManager, an empty list or a CameraAccessException gives false and
            // the older camera screen.
            return manager != null && manager.getCameraIdList().length > 0;
        } catch (CameraAccessException e) {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closing through the toolbar reports RESULT_CANCELED, so a caller started for a
                // result can tell that nothing was added.
                setResult(RESULT_CANCELED);
                finish();
                return true;
            case R.id.action_flip_camera_view:
                // Toggles from the current mode: camera goes to manual, and any other mode, manual
                // included, goes to camera.
                show(mode == MODE_URIC_CAMERA ? MODE_URIC_MANUAL : MODE_URIC_CAMERA);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
