/*
 * Shared base for the camera reading screens: it injects services, binds the overlay views and
 * runs the scan pipeline. initOpenCv loads OpenCV and posts a sticky OpenCvInitializedEvent, after
 * which the subclass calls observeTestStrip. That pipeline feeds each frame from the camera view's
 * subject to the ScanStabilityTracker on a computation thread until one stable reading appears.
 * The tracker's median sample is frozen on screen with a flash. After a one-second delay, a sticky
 * EnableCameraEvent stops the camera, and the reading is saved and opened in DetailActivity. A
 * countdown, started when the screen is held on and restarted by each good frame, warns after 20
 * seconds and closes the screen after 30.
 */
package com.zaltevex.uricacid.fragment;

import timber.log.Timber;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.activity.DetailActivity;
import com.zaltevex.uricacid.camera.ScanStabilityTracker;
import com.zaltevex.uricacid.db.ReadingWrapperRealm;
import com.zaltevex.uricacid.db.RealmService;
import com.zaltevex.uricacid.db.SettingsRealm;
import com.zaltevex.uricacid.di.BerkeleyApplication;
import com.zaltevex.uricacid.event.state.EnableCameraEvent;
import com.zaltevex.uricacid.event.state.OpenCvInitializedEvent;
import com.zaltevex.uricacid.model.TestStripSampleResult;

import analytics.AnalyticsTracker;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class CameraReadingBaseFragment extends Fragment {

    /**
     * Elapsed time after which the power save warning is displayed
     */
    private static final long hintDelayMillis = TimeUnit.SECONDS.toMillis(20);

    /**
     * Time after which the screen is closed
     */
    private static final long timeoutMillis = TimeUnit.SECONDS.toMillis(30);

    /**
     * Carries the sticky EnableCameraEvent and OpenCvInitializedEvent that the subclass consumes.
     */
    @Inject
    public EventBus eventBus;

    @Inject
    public AnalyticsTracker analytics;

    @Inject
    RealmService realmService;

    /**
     * The white frame marks a frame without a valid strip, the green frame a valid one. The check
     * mark fades in over the accepted reading.
     */
    @BindDrawable(R.drawable.rectangle_camera_view_white)
    Drawable whiteRectangle;

    @BindDrawable(R.drawable.rectangle_camera_view_green)
    Drawable greenRectangle;

    @BindDrawable(R.drawable.ic_check_green)
    Drawable greenCheck;

    // frame around the ROI
    @BindView(R.id.roi_pad)
    ImageView roiImage;

    // frozen frame of the accepted reading
    @BindView(R.id.freezeView)
    ImageView freezeView;

    /**
     * The masks cover the camera view above and below the ROI. setupOverlay sizes them, and the
     * flash animation hides them.
     */
    @BindView(R.id.upper_mask)
    View upperMask;

    @BindView(R.id.lower_mask)
    View lowerMask;

    /**
     * Read from settings in processSettings. Subclasses use it to scale the ROI and the camera
     * zoom.
     */
    protected double zoomFactor;

    /**
     * OpenCV loader callback.
     */
    private BaseLoaderCallback openCvCallback;

    /**
     * Created in onCreate and reset by the subclass before each scan. It decides when a reading is
     * stable and supplies the median sample and the counts saved with it.
     */
    protected ScanStabilityTracker stabilityTracker;

    /**
     * Closes the screen if the user is not active.
     */
    private CountDownTimer timeoutTimer;

    /**
     * Power save warning shown before the timeout.
     */
    private Snackbar powerSaveSnackbar;

    /**
     * Must be called after onCreate, since stabilityTracker is created there. The zoom factor read
     * here is what scales the ROI.
     */
    protected void processSettings(SettingsRealm settings) {
        Timber.d("processSettingsRealm %s", settings);
        this.zoomFactor = settings.getZoomFactor();

        stabilityTracker.applySettings(settings);
    }

    protected void bindViews(View view) {
        if (view != null) ButterKnife.bind(this, view);
    }

    /**
     * Masks the part of the camera view that is not used.
     *
     * @param cameraHeight height of the camera view
     * @param cameraRoiSize size of the ROI
     */
    protected void setupOverlay(int cameraHeight, int cameraRoiSize) {
        // Each mask fills half the view height minus the frame, which keeps the ROI centred.
        // Example: height 1080 and ROI 129 give 540 − 129 − 2 = 409 px per mask, with a 131 px
        // frame between them.
        int maskHeight = cameraHeight / 2 - cameraRoiSize - 2;
        Timber.d("setupOverlay cameraViewHeight %d roiSize %d calculated mask height %d",
                cameraHeight, cameraRoiSize + 2, maskHeight);

        ViewGroup.LayoutParams layoutParams = roiImage.getLayoutParams();
        // The frame is 2 px larger than the ROI, matching the 2 px taken off the mask height.
        layoutParams.width = cameraRoiSize + 2;
        layoutParams.height = cameraRoiSize + 2;
        roiImage.setLayoutParams(layoutParams);

        // display ROI in the middle of the screen
        layoutParams = upperMask.getLayoutParams();
        layoutParams.height = maskHeight;
        upperMask.setLayoutParams(layoutParams);

        layoutParams = lowerMask.getLayoutParams();
        layoutParams.height = maskHeight;
        lowerMask.setLayoutParams(layoutParams);

        // Clears what a previous accepted reading left behind: removes the check mark, restores
        // the white frame, shows the masks, and hides and releases the frozen frame.
        roiImage.setImageDrawable(null);
        roiImage.setBackground(whiteRectangle);

        // apply opacity to whole view
        roiImage.setAlpha(1.0f);
        upperMask.setAlpha(1.0f);
        lowerMask.setAlpha(1.0f);
        freezeView.setAlpha(0f);
        freezeView.setImageBitmap(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreateCamera");
        BerkeleyApplication.getComponent(getContext()).inject(this);

        // Built here so it exists before the subclass's onCreateView, where processSettings
        // applies settings to it.
        stabilityTracker = new ScanStabilityTracker();

        setHasOptionsMenu(true);
    }

    @Override
    public void onPause() {
        Timber.d("onPause");
        // Stopping the countdown keeps a paused screen from being closed by the timeout and
        // dismisses any warning.
        cancelTimers();

        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Camera mode shows the manual-entry icon unchecked and hides save, because a camera
        // reading is saved automatically.
        inflater.inflate(R.menu.menu_add_reading_activity, menu);

        MenuItem cameraItem = menu.findItem(R.id.action_flip_camera_view);
        cameraItem.setIcon(R.drawable.ic_manual_entry);
        menu.findItem(R.id.action_flip_camera_view).setChecked(false);
        menu.findItem(R.id.action_save).setVisible(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // 1001 is the code the subclass uses to request camera permission. An empty result array,
        // as when the request is interrupted, is treated as a denial.
        if (requestCode == 1001) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initOpenCv();
                } else if (shouldShowRequestPermissionRationale(permissions[0])) {

                    // explain why camera permission is required
                    View rootView = getView();
                    if (rootView != null) {
                        Snackbar.make(rootView, rootView.getContext().getString(R.string.msg_camera_permission), Snackbar.LENGTH_INDEFINITE).setAction("Settings", v -> {
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package",
                                    getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }).show();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.msg_camera_permission_denied, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), R.string.msg_camera_permission_denied, Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Window flag changes are posted to the UI thread because some callers are event handlers that
     * may run on the scan pipeline's threads. The inactivity timeout runs only while the screen is
     * held on.
     */
    protected void setKeepScreenOn(boolean keepScreenOn) {
        if (keepScreenOn) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(() -> getActivity().getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
            }
            startTimeout();
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(() -> getActivity().getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
            }
            cancelTimers();
        }
    }

    /**
     * The timer is created once and reused. Each start runs the full 30 seconds again, ticking
     * every second.
     */
    private void startTimeout() {
        if (timeoutTimer == null) {

            // fire every second
            timeoutTimer = new CountDownTimer(timeoutMillis, TimeUnit.SECONDS.toMillis(1)) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // With 30 s in total and a 20 s hint delay, the warning shows once 10 s or
                    // less remain. Example: a tick at 9,000 ms left shows it. After a restart, the
                    // next tick at about 29,000 ms left dismisses it.
                    if (millisUntilFinished <= timeoutMillis - hintDelayMillis) {
                        showPowerSaveWarning();
                    } else if (powerSaveSnackbar != null) {
                        if (powerSaveSnackbar.isShown()) {
                            powerSaveSnackbar.dismiss();
                        }
                        powerSaveSnackbar = null;
                    }
                }

                @Override
                public void onFinish() {
                    // Stops the camera through the sticky event, then closes the screen with
                    // RESULT_CANCELED.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        eventBus.postSticky(new EnableCameraEvent(false));
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().finish();
                    }
                }
            };
        }
        timeoutTimer.start();
    }

    private void cancelTimers() {
        // The timer is only cancelled, not cleared, so startTimeout can start it again.
        if (timeoutTimer != null) timeoutTimer.cancel();
        if (powerSaveSnackbar != null) {
            if (powerSaveSnackbar.isShown()) {
                powerSaveSnackbar.dismiss();
            }
            powerSaveSnackbar = null;
        }
    }

    /**
     * Does nothing before startTimeout has created the timer, so good frames alone never start a
     * countdown.
     */
    private void restartTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.start();
        }
    }

    /**
     * Freezes camera preview and animates the frame used to take the measurement.
     *
     * @param event TestStripSampleResult
     */
    protected void showFrozenResult(TestStripSampleResult event) {
        // Cancelling the timers first keeps the timeout from closing the screen while the accepted
        // reading is being saved.
        if (getActivity() == null || getActivity().isFinishing()) return;

        cancelTimers();

        getActivity().runOnUiThread(() -> {

            // start the check mark fully transparent
            roiImage.setImageAlpha(0);
            roiImage.setImageDrawable(greenCheck);

            // The full OpenCV frame becomes an ARGB bitmap of the same size so it can serve as the
            // frozen preview.
            Mat finalResult = event.getFullImage();
            final Bitmap ocvBitmap = Bitmap.createBitmap(finalResult.width(), finalResult.height(),
                    Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(finalResult, ocvBitmap);

            // Fades the check mark to full opacity, 255, over one second.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(255);
            valueAnimator.setDuration(1000);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(animation -> roiImage.setImageAlpha((int) animation.getAnimatedValue()));
            valueAnimator.start();

            MediaActionSound sound = new MediaActionSound();
            sound.play(MediaActionSound.SHUTTER_CLICK);
            freezeView.setImageBitmap(ocvBitmap);

            // The keyframes 0, 1, 1, 0 over 500 ms make the value rise, hold at 1 and then fall.
            ValueAnimator valueAnimatorTransition = ValueAnimator.ofFloat(0.0f, 1.0f, 1.0f, 0.0f);
            valueAnimatorTransition.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimatorTransition.setDuration(500);
            valueAnimatorTransition.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();

                // add 'flash'
                int gray = (int) (value * 255f);
                freezeView.setColorFilter(
                        new PorterDuffColorFilter(Color.argb(gray, gray, gray, gray),
                                PorterDuff.Mode.LIGHTEN));

                // Alpha changes only in the first half, so the frozen frame fades in and then
                // stays opaque while the filter fades out.
                if (animation.getCurrentPlayTime() < animation.getDuration() / 2) {
                    freezeView.setAlpha(value);
                }

                // While the value holds at exactly 1.0 in the middle segment, the frozen frame is
                // fully opaque and both masks are hidden, so the whole image shows.
                if (value == 1.0f) {
                    Timber.d("Hide masks...");
                    freezeView.setAlpha(value);
                    upperMask.setAlpha(0f);
                    lowerMask.setAlpha(0f);
                }
            });

            valueAnimatorTransition.start();
        });
    }

    protected void saveReading(TestStripSampleResult result, int warmUpBlocks,
                               int readingCount, long duration) {
        // Persisting, logging and opening the detail screen all run on the UI thread. Request code
        // 1008 is what the subclass's onActivityResult checks. A user who left the screen during
        // the delay before saving gets nothing saved.
        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            // insert reading to the database
            ReadingWrapperRealm reading = realmService.persistCameraReading(result, warmUpBlocks,
                    readingCount, duration);

            analytics.logReading(AnalyticsTracker.AnalyticsEvent.ADD_URIC_READING, reading);

            // display reading detail as confirmation that reading was accepted
            startActivityForResult(DetailActivity.getDetailIntent(getContext(), reading.getId()),
                    1008);
        });
    }

    protected void initOpenCv() {
        // Built once with the application context and reused on later calls.
        if (openCvCallback == null) {
            openCvCallback = new BaseLoaderCallback(getContext().getApplicationContext()) {
                @Override
                public void onManagerConnected(int status) {
                    switch (status) {
                        case LoaderCallbackInterface.SUCCESS: {
                            Timber.i("OpenCV loaded successfully");

                            // ready to start camera view
                            eventBus.postSticky(new OpenCvInitializedEvent());
                            break;
                        }
                        default: {
                            // Other statuses fall back to BaseLoaderCallback's default handling,
                            // and no initialized event is posted.
                            super.onManagerConnected(status);
                        }
                        break;
                    }
                }
            };
        }

        // initDebug loads the library bundled in the app. If that fails, loading goes to the
        // OpenCV Manager, which reports back through the callback asynchronously. Otherwise the
        // callback is called directly, so the event is posted before this method returns.
        if (!OpenCVLoader.initDebug()) {
            Timber.d(
                    "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync("3.2.0", getContext(), openCvCallback);
        } else {
            Timber.d("OpenCV library found inside package. Using it!");
            openCvCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    /**
     * OpenCV reading result observer subscription.
     *
     * @param resultObservable stream of test strip results from the camera view
     */
    @SuppressLint("CheckResult")
    protected void observeTestStrip(Subject<TestStripSampleResult> resultObservable) {

        // take(1) ends the chain and drops its observer, so the next call after a reading
        // subscribes again. While a chain is active, further calls add nothing.
        if (!resultObservable.hasObservers()) {
            Timber.d("registerObserver");

            // Frames are handled on computation threads, so every view change inside goes through
            // runOnUiThread.
            resultObservable.observeOn(Schedulers.computation())
                    .subscribeOn(Schedulers.computation())

                    .filter(event -> {
                        stabilityTracker.markScanStart();

                        // Error frames reset the frame to white, are recorded by the
                        // stabilityTracker and never pass the filter.
                        if (event.hasError()) {
                            setRoiBackground(whiteRectangle);
                            stabilityTracker.onResult(event);
                            return false;
                        }

                        // A valid frame turns the frame green and restarts the 30 s timeout before
                        // the sample is added.
                        stabilityTracker.markSuccess();

                        setRoiBackground(greenRectangle);
                        restartTimeout();

                        Timber.d("testStripResult %s", event);
                        stabilityTracker.addSample(event);

                        // item passes this filter when the stabilityTracker reports a stable
                        // reading
                        return stabilityTracker.isStable();
                    })

                    // take the first stable result
                    .take(1L)

                    // pick one frame
                    .map(event -> {
                        // The saved result is the stabilityTracker's median sample, not the frame
                        // that triggered stability. The frozen view and the end date are set only
                        // when a median exists.
                        TestStripSampleResult selectedResult = stabilityTracker.getMedianResult();
                        if (selectedResult != null) {
                            showFrozenResult(selectedResult);

                            // mark item creation time
                            selectedResult.setDateEnded(new Date());
                        }
                        return selectedResult;
                    })

                    // wait before saving the result
                    .delay(1000L, TimeUnit.MILLISECONDS)

                    .subscribe(event -> {

                        // Posted before saving so the subclass stops the camera and drops the
                        // screen-on flag. The one-second delay before this lets the check mark
                        // fade finish first.
                        eventBus.postSticky(new EnableCameraEvent(false));

                        // The tracker's restart count, error count and scan duration fill
                        // saveReading's warmUpBlocks, readingCount and duration.
                        saveReading(event, stabilityTracker.getRestartCount(),
                                stabilityTracker.getErrorCount(), stabilityTracker.getScanDuration(event));

                        Timber.d("reading accepted");
                    });
        }
    }

    /**
     * Skipped when the activity is gone or finishing, since frames can still arrive while it
     * closes.
     */
    private void setRoiBackground(Drawable drawable) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(() -> roiImage.setBackground(drawable));
        }
    }

    private void showPowerSaveWarning() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        // A new Snackbar is made only when none is showing, so once-a-second ticks do not stack
        // warnings. The decor view is used when the fragment has no view.
        if (powerSaveSnackbar == null || !powerSaveSnackbar.isShown()) {
            View view = getView() != null ? getView() :
                    getActivity().getWindow().getDecorView();
            powerSaveSnackbar = Snackbar
                    .make(view, R.string.msg_power_save, Snackbar.LENGTH_INDEFINITE);
            powerSaveSnackbar.show();
        }
    }
}
