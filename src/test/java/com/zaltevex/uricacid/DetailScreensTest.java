/*
 * Drives the record screens with Robolectric against the backend that BackendTest provides, after
 * signIn has loaded the signed-in user's history. Each test opens an activity through that
 * activity's own intent factory and idles the main looper so posted work settles. It then acts
 * through clicks, menu items and picker dialogs, and polls with await until the change reaches the
 * local store or the backend's stored records, read through onServer. Changes travel from an edit
 * screen to the store, through sync to the server, and back into the detail screen that is still
 * open.
 */
package com.zaltevex.uricacid;

import static com.zaltevex.uricacid.TestSupport.await;
import static com.zaltevex.uricacid.TestSupport.realm;
import static com.zaltevex.uricacid.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltevex.uricacid.activity.BloodPressureDetailActivity;
import com.zaltevex.uricacid.activity.DetailActivity;
import com.zaltevex.uricacid.activity.EditBloodPressureActivity;
import com.zaltevex.uricacid.activity.EditMealActivity;
import com.zaltevex.uricacid.activity.EditReadingActivity;
import com.zaltevex.uricacid.activity.MealDetailActivity;
import com.zaltevex.uricacid.db.ReadingWrapperRealm;
import com.zaltevex.uricacid.model.TestStripSampleResult;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Viewing, accepting or rejecting, editing and deleting each kind of record. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest extends BackendTest {

    /**
     * Each test starts signed in, so the history records used below, such as remote 1000 (a
     * reading) and 1001 (a meal), already exist locally.
     */
    @Before
    public void signInWithHistory() {
        signIn();
    }

    /**
     * setup() brings the activity to the resumed state. Idling the main looper then runs the work
     * that onCreate and onResume posted, so the views hold data before the test reads them.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Finds a record by remote id among those the backend holds for user 1. Returning an empty map
     * instead of null lets await conditions call get on the result, and they simply stay false
     * until the record appears or changes.
     */
    private static Map<String, Object> onServer(long id) {
        for (Map<String, Object> r : backend.records(1)) if (((Number) r.get("id")).longValue() == id) return r;
        return java.util.Collections.emptyMap();
    }

    @Test
    public void showsAReadingByServerIdWithItsBandAndTip() {
        // Opened by server id 1000: the screen shows the value with its unit, the band word and
        // the matching tip title. A record that is not waiting for acceptance hides the accept
        // section.
        DetailActivity detail = open(DetailActivity.class, DetailActivity.getRemoteDetailIntent(org.robolectric.RuntimeEnvironment.getApplication(), 1000));
        assertEquals("325 µmol/L", text(detail, R.id.label_numeric_value));
        assertEquals("target", text(detail, R.id.label_meaning));
        assertEquals("On target", text(detail, R.id.label_tip_title));
        assertEquals(View.GONE, detail.findViewById(R.id.accept_section).getVisibility());
    }

    @Test
    public void acceptsOrRejectsANewCameraReading() {
        assertTrue(OpenCVLoader.initDebug());
        Mat frame = new Mat(40, 40, CvType.CV_8UC4, new Scalar(200, 190, 120, 255));
        double[] analysis = {420, 120, 190, 200, 255, 240, 240, 240, 255};
        // The scan is stored locally as waiting for acceptance.
        ReadingWrapperRealm first = realm().persistCameraReading(
                TestStripSampleResult.buildTestStripSample(analysis, frame, new Rect(10, 10, 20, 20), 1.5), 0, 0, 2000);
        // the history screen opens a scan that still waits for acceptance again
        com.zaltevex.uricacid.activity.MainActivity main = Robolectric.buildActivity(com.zaltevex.uricacid.activity.MainActivity.class).setup().get();
        // On start, MainActivity launches the detail screen for the pending scan and passes its
        // local id under extra_reading_id.
        assertEquals(first.getId(), shadowOf(main).getNextStartedActivity().getLongExtra("extra_reading_id", 0));
        DetailActivity accept = open(DetailActivity.class, DetailActivity.getDetailIntent(org.robolectric.RuntimeEnvironment.getApplication(), first.getId()));
        assertEquals(View.VISIBLE, accept.findViewById(R.id.accept_section).getVisibility());
        accept.findViewById(R.id.btn_accept).performClick();
        // Accepting returns RESULT_OK and uploads the scan. Once sync gives it a remote id, the
        // newest server record carries the status succeed.
        assertEquals(Activity.RESULT_OK, shadowOf(accept).getResultCode());
        await(() -> realm().getReadingRealm(first.getId()).getRemoteId() > 0);
        assertEquals("succeed", backend.records(1).get(backend.records(1).size() - 1).get("status"));

        ReadingWrapperRealm second = realm().persistCameraReading(
                TestStripSampleResult.buildTestStripSample(analysis, frame, new Rect(10, 10, 20, 20), 1.5), 0, 0, 2000);
        DetailActivity reject = open(DetailActivity.class, DetailActivity.getDetailIntent(org.robolectric.RuntimeEnvironment.getApplication(), second.getId()));
        reject.findViewById(R.id.btn_reject).performClick();
        // Rejecting returns RESULT_CANCELED to the caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(reject).getResultCode());
        // a rejected scan is sent as failed, then removed here
        await(() -> realm().getReadingRealm(second.getId()) == null);
        List<Map<String, Object>> stored = backend.records(1);
        assertEquals("fail", stored.get(stored.size() - 1).get("status"));
    }

    @Test
    public void editsAReadingAndAMealAndDeletesThem() {
        // Screens take the local row id, so server id 1000 is first turned into that id.
        long readingRow = realm().getReadingRealmRemoteId(1000).getId();
        DetailActivity detail = open(DetailActivity.class, DetailActivity.newIntent(org.robolectric.RuntimeEnvironment.getApplication(), readingRow));
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        EditReadingActivity edit = open(EditReadingActivity.class, shadowOf(detail).getNextStartedActivity());
        ((Spinner) edit.findViewById(R.id.spinner_reading_value)).setSelection(2);
        // Idling lets the spinner's selection listener run before the save.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(edit).clickMenuItem(R.id.action_save);
        // Spinner position 2 saves 750 µmol/L; both the server copy and the still-open detail
        // screen, which now reads high, pick up the change.
        await(() -> Integer.valueOf(750).equals(onServer(1000).get("concentration")));
        await(() -> text(detail, R.id.label_meaning).equals("high"));

        long mealRow = realm().getReadingRealmRemoteId(1001).getId();
        // The meal detail shows the product name where a reading would show its value.
        MealDetailActivity meal = open(MealDetailActivity.class, MealDetailActivity.newReadingIntent(detail, mealRow));
        assertEquals("Sardines", text(meal, R.id.label_numeric_value));
        shadowOf(meal).clickMenuItem(R.id.action_edit);
        EditMealActivity editMeal = open(EditMealActivity.class, shadowOf(meal).getNextStartedActivity());
        editMeal.findViewById(R.id.text_serving_quantity).performClick();
        // The serving picker is a dialog with an integer wheel and a decimal wheel.
        Dialog picker = ShadowDialog.getLatestDialog();
        // 1.5 servings read back as 1 and 5
        assertEquals(5, ((NumberPicker) picker.findViewById(R.id.decimal_picker)).getValue());
        ((NumberPicker) picker.findViewById(R.id.integer_picker)).setValue(2);
        ((NumberPicker) picker.findViewById(R.id.decimal_picker)).setValue(3);
        // With the wheels set to 2 and 3 the quantity becomes 2.3 servings, which the save on the
        // edit screen sends to the server.
        picker.findViewById(R.id.btn_save).performClick();
        shadowOf(editMeal).clickMenuItem(R.id.action_save);
        await(() -> Double.valueOf(2.3).equals(onServer(1001).get("quantity")));

        // Deleting from the meal detail closes the screen, and the server copy ends up archived
        // rather than removed.
        shadowOf(meal).clickMenuItem(R.id.action_delete);
        assertTrue(meal.isFinishing());
        await(() -> Boolean.TRUE.equals(onServer(1001).get("archived")));
    }

    @Test
    public void editsAndDeletesABloodPressureRecord() {
        // A record added locally is synced first; the detail screen is then opened by the server
        // id that the sync assigned.
        ReadingWrapperRealm added = realm().persistBloodPressure(120, 80, new Date());
        await(() -> realm().getReadingRealm(added.getId()).getRemoteId() > 0);
        long remote = realm().getReadingRealm(added.getId()).getRemoteId();
        BloodPressureDetailActivity detail = open(BloodPressureDetailActivity.class,
                BloodPressureDetailActivity.getRemoteDetailIntent(org.robolectric.RuntimeEnvironment.getApplication(), remote));
        // Blood pressure is shown as systolic/diastolic.
        assertEquals("120/80", text(detail, R.id.label_numeric_value));
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        EditBloodPressureActivity edit = open(EditBloodPressureActivity.class, shadowOf(detail).getNextStartedActivity());
        // Tapping the systolic label opens a single-wheel picker. 150 replaces 120 while diastolic
        // stays 80.
        edit.findViewById(R.id.label_systolic).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.integer_picker)).setValue(150);
        picker.findViewById(R.id.btn_save).performClick();
        shadowOf(edit).clickMenuItem(R.id.action_save);
        await(() -> Integer.valueOf(150).equals(onServer(remote).get("systolic")));
        // The open detail screen refreshes from the store after the save, without being reopened.
        await(() -> text(detail, R.id.label_numeric_value).equals("150/80"));

        // Delete archives the server copy.
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        await(() -> Boolean.TRUE.equals(onServer(remote).get("archived")));
    }
}
