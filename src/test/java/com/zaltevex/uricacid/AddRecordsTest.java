/*
 * Drives the history screen's add buttons under Robolectric. Each test taps one button, builds the
 * add screen from the intent that tap recorded, fills the screen through clicks and number-picker
 * dialogs, and saves from the toolbar menu. It then waits until the history list holds five items
 * and the last entry of backend.records(1) carries the saved value. The setup grants the camera
 * permission and signs in before the main screen is built, so every test starts signed in on the
 * history.
 */
package com.zaltevex.uricacid;

import static com.zaltevex.uricacid.TestSupport.await;
import static com.zaltevex.uricacid.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.zaltevex.uricacid.activity.AddReadingActivity;
import com.zaltevex.uricacid.activity.MainActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding records from the history screen's add menu: each shows in the history and reaches the backend. */
@RunWith(RobolectricTestRunner.class)
public class AddRecordsTest extends BackendTest {
    /**
     * Built fresh by the setup for each test; the add helper takes the started intent from it, and
     * the wait helper reads its history list.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void signInAndOpenHistory() {
        // The permission is granted before any screen exists, so a screen that checks it on
        // creation already holds it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        signIn();
        // setup() runs the main screen through create, start and resume, so its add buttons can be
        // clicked right away.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Taps an add-menu button and opens the screen it starts. */
    private AddReadingActivity add(int button) {
        main.get().findViewById(button).performClick();
        // The tap only records the intent under Robolectric, so the intent is taken here and the
        // add screen is built from it by hand.
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        return Robolectric.buildActivity(AddReadingActivity.class, started).setup().get();
    }

    /** Picks a value in the number-picker dialog a tap opened, and keeps it. */
    private static void pick(int integer, Integer decimal) {
        // The picker dialog is the latest one shown, because the tap that opens it comes just
        // before this call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.integer_picker)).setValue(integer);
        // Null leaves the decimal picker untouched, for whole-number fields such as blood
        // pressure.
        if (decimal != null) ((NumberPicker) dialog.findViewById(R.id.decimal_picker)).setValue(decimal);
        dialog.findViewById(R.id.btn_save).performClick();
        // taps are debounced until the main looper has run
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both waits poll through TestSupport.await, because the history refresh and the upload finish
     * after the save returns.
     */
    private void awaitInHistoryAndBackend(String field, Object value) {
        RecyclerView history = main.get().findViewById(R.id.recycler_history);
        // a new day: its header and its card
        await(() -> history.getAdapter().getItemCount() == 5);
        await(() -> {
            List<Map<String, Object>> stored = backend.records(1);
            // Only the newest stored record is checked, so records already in the backend's data
            // do not matter; equals also needs the same boxed type, so an Integer 88 does not
            // match a Long 88.
            return value.equals(stored.get(stored.size() - 1).get(field));
        });
    }

    @Test
    public void addsABloodPressureRecord() {
        AddReadingActivity screen = add(R.id.fabAddBloodPressureReading);
        // Each label opens its own number-picker dialog, which pick then fills and saves: systolic
        // 135, then diastolic 88.
        screen.findViewById(R.id.label_systolic).performClick();
        pick(135, null);
        screen.findViewById(R.id.label_diastolic).performClick();
        pick(88, null);
        shadowOf(screen).clickMenuItem(R.id.action_save);
        // Only the diastolic value is checked in the backend, as an Integer 88.
        awaitInHistoryAndBackend("diastolic", 88);
    }

    @Test
    public void addsAMealAndChecksItsSourceAndServings() {
        AddReadingActivity screen = add(R.id.fabAddMeal);
        // Saving before a source is chosen is refused with a toast, and the screen stays open.
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertEquals("Please select a food source", ShadowToast.getTextOfLatestToast());
        AutoCompleteTextView source = screen.findViewById(R.id.autocomplete_food_source);
        // Calls the item-click listener directly with position 1, as if the second suggestion were
        // tapped, without opening the dropdown.
        source.getOnItemClickListener().onItemClick(null, null, 1, 0);
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertEquals("Please select the serving quantity", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.text_serving_quantity).performClick();
        // Integer picker 2 and decimal picker 3 together give the quantity 2.3 that the backend
        // check expects.
        pick(2, 3);
        shadowOf(screen).clickMenuItem(R.id.action_save);
        // Once both source and quantity are set, saving closes the screen.
        assertTrue(screen.isFinishing());
        awaitInHistoryAndBackend("quantity", 2.3);
    }

    @Test
    public void addsAManualUricAcidReadingAfterFlippingFromTheCamera() {
        AddReadingActivity screen = add(R.id.fabAddUricReading);
        // The uric acid screen opens on the camera, and this menu item switches it to manual
        // entry; the idle lets that switch finish before the spinner is looked up.
        shadowOf(screen).clickMenuItem(R.id.action_flip_camera_view);
        shadowOf(Looper.getMainLooper()).idle();
        Spinner level = screen.findViewById(R.id.spinner_reading_value);
        // Position 2 of the level spinner must store concentration 750 with level "high", as the
        // checks below assert.
        level.setSelection(2);
        // The idle runs the spinner's selection callback on the main looper before saving.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(screen).clickMenuItem(R.id.action_save);
        awaitInHistoryAndBackend("concentration", 750);
        List<Map<String, Object>> stored = backend.records(1);
        // The records are read again after the wait, so the level is checked on the same newest
        // record that held 750.
        assertEquals("high", stored.get(stored.size() - 1).get("level"));
    }
}
