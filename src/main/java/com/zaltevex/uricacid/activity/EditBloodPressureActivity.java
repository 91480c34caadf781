/*
 * Edits one stored blood-pressure reading. onCreate loads it from RealmService by the id in the
 * launching intent, then fills the date-time section and the systolic and diastolic values. Save
 * writes them back through updateBloodPressure and finishes with RESULT_OK. Tapping either value
 * label opens a number-picker dialog built by createValuePickerDialog, whose callback updates the
 * matching field and redraws both labels. The two values, the date and which picker is open are
 * kept in the instance-state bundle, so a recreated activity restores them and reopens the same
 * picker.
 */
package com.zaltevex.uricacid.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.db.ReadingWrapperRealm;
import com.zaltevex.uricacid.db.RealmService;
import com.zaltevex.uricacid.di.BerkeleyApplication;
import com.zaltevex.uricacid.view.DateTimeLayout;

import java.util.Date;

import javax.inject.Inject;

public class EditBloodPressureActivity extends BaseActivity {

    /**
     * Action set by createIntent. onCreate and save do their work only when the incoming intent's
     * action equals it, so with any other action the screen stays unfilled and Save does nothing.
     */
    private static final String ACTION_EDIT_BLOOD_PRESSURE = "action_edit_blood_pressure";
    private static final String ARG_READING_ID = "extra_reading_id";
    private static final String KEY_LAST_DATE = "bundle_last_date";
    private static final String KEY_LAST_SYSTOLIC_VALUE = "bundle_last_systolic_value";
    private static final String KEY_LAST_DIASTOLIC_VALUE = "bundle_last_diastolic_value";
    private static final String KEY_SYSTOLIC_DIALOG_SHOWN = "bundle_systolic_dialog_shown";
    private static final String KEY_DIASTOLIC_DIALOG_SHOWN = "bundle_diastolic_dialog_shown";

    @Inject
    RealmService realmService;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.date_time_entry_section) DateTimeLayout dateTimeLayout;
    @BindView(R.id.label_systolic) TextView labelSystolic;
    @BindView(R.id.label_diastolic) TextView labelDiastolic;
    ReadingWrapperRealm reading;
    String action;
    /**
     * Values shown on the two labels. They start from the stored reading or the saved bundle, and
     * change only when a picker's Save is pressed.
     */
    private int systolicValue;
    private int diastolicValue;
    /**
     * True while the matching picker dialog is open, so onSaveInstanceState can record it and
     * onCreate can reopen that dialog after recreation.
     */
    private boolean systolicDialogShown;
    private boolean diastolicDialogShown;

    /**
     * Builds the launch intent this activity acts on, pairing the edit action with the reading's
     * id.
     */
    public static Intent createIntent(Context context, long readingId) {
        Intent intent = new Intent(context, EditBloodPressureActivity.class);
        intent.setAction(ACTION_EDIT_BLOOD_PRESSURE);
        intent.putExtra(ARG_READING_ID, readingId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BerkeleyApplication.getComponent(this).inject(this);
        setContentView(R.layout.activity_edit_blood_pressure);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);

        action = getIntent().getAction();
        if (ACTION_EDIT_BLOOD_PRESSURE.equals(action)) {
            getSupportActionBar().setTitle(getString(R.string.title_edit_blood_pressure));
            // The reading object is kept for save, which hands it back to updateBloodPressure
            // together with the edited values.
            reading = realmService.getReadingRealm(getIntent().getLongExtra(ARG_READING_ID, 0L));

            // A fresh start copies the values from the stored reading. A recreation restores what
            // the user had instead, falling back to the current time, 125 and 80 when a key is
            // absent.
            if (savedInstanceState == null) {
                dateTimeLayout.setDateTime(reading.getDateCreated());
                systolicValue = reading.getMeasure().getSystolic();
                diastolicValue = reading.getMeasure().getDiastolic();
            } else {
                dateTimeLayout.setDateTime(new Date(
                        savedInstanceState.getLong(KEY_LAST_DATE, new Date().getTime())));
                systolicValue = savedInstanceState.getInt(KEY_LAST_SYSTOLIC_VALUE, 125);
                diastolicValue = savedInstanceState.getInt(KEY_LAST_DIASTOLIC_VALUE, 80);
                // The values are restored before a picker is reopened, because the picker opens at
                // the current field value. Only one picker is reopened, and the diastolic one wins
                // if both flags were saved.
                if (savedInstanceState.getBoolean(KEY_DIASTOLIC_DIALOG_SHOWN, false)) {
                    showDiastolicPicker();
                } else if (savedInstanceState.getBoolean(KEY_SYSTOLIC_DIALOG_SHOWN, false)) {
                    showSystolicPicker();
                }
            }
            // Runs on both paths, so the labels show the loaded or restored values rather than the
            // layout's text.
            updateLabels();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong(KEY_LAST_DATE, dateTimeLayout.getTimeInMillis());
        outState.putInt(KEY_LAST_SYSTOLIC_VALUE, systolicValue);
        outState.putInt(KEY_LAST_DIASTOLIC_VALUE, diastolicValue);
        outState.putBoolean(KEY_SYSTOLIC_DIALOG_SHOWN, systolicDialogShown);
        outState.putBoolean(KEY_DIASTOLIC_DIALOG_SHOWN, diastolicDialogShown);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_reading, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            // Save writes the edits and closes. The home (close) icon finishes with
            // RESULT_CANCELED and writes nothing.
            case R.id.action_save:
                save();
                return true;
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes the reading, both current values and the date from the date-time section to
     * updateBloodPressure, then finishes with RESULT_OK.
     */
    private void save() {
        if (ACTION_EDIT_BLOOD_PRESSURE.equals(action)) {
            realmService.updateBloodPressure(reading, systolicValue, diastolicValue,
                    dateTimeLayout.getTime());
            setResult(RESULT_OK);
            finish();
        }
    }

    @OnClick(R.id.label_systolic)
    public void onSystolicClick() {
        showSystolicPicker();
    }

    @OnClick(R.id.label_diastolic)
    public void onDiastolicClick() {
        showDiastolicPicker();
    }

    private void updateLabels() {
        labelDiastolic.setText(String.valueOf(diastolicValue));
        labelSystolic.setText(String.valueOf(systolicValue));
    }

    private void showSystolicPicker() {
        // The flag is set before the dialog opens, so a state save while it is open records it.
        // The Save and cancel callbacks clear it.
        systolicDialogShown = true;
        // The systolic picker offers 50 to 210 and opens at the current value, for example 125
        // after a recreation that had no saved value.
        createValuePickerDialog(R.string.msg_select_systolic_value, 50, 210, systolicValue,
                new ValuePickerCallback() {
                    @Override
                    public void onValueSelected(Dialog dialog, int value) {
                        systolicDialogShown = false;
                        systolicValue = value;
                        updateLabels();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        systolicDialogShown = false;
                    }
                }).show();
    }

    private void showDiastolicPicker() {
        // Set before the dialog is built, as in showSystolicPicker. This picker's range is 20 to
        // 120.
        diastolicDialogShown = true;
        createValuePickerDialog(R.string.msg_select_diastolic_value, 20, 120, diastolicValue,
                new ValuePickerCallback() {
                    @Override
                    public void onValueSelected(Dialog dialog, int value) {
                        diastolicDialogShown = false;
                        diastolicValue = value;
                        updateLabels();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        diastolicDialogShown = false;
                    }
                }).show();
    }

    /**
     * Builds the dialog but does not show it: one NumberPicker bounded by minValue and maxValue
     * and starting at value. Discard calls onCancel and then dismisses, and dismiss does not fire
     * the cancel listener, so onCancel runs once. Save passes the picker's value to
     * onValueSelected before dismissing. The back key or an outside touch reaches onCancel through
     * the cancel listener.
     */
    private Dialog createValuePickerDialog(int titleId, int minValue,
                                           int maxValue, int value,
                                           final ValuePickerCallback callback) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_single_value_picker);
        dialog.setTitle(titleId);
        final NumberPicker valuePicker = (NumberPicker) dialog.findViewById(R.id.integer_picker);
        final TextView labelTitle = (TextView) dialog.findViewById(R.id.label_title);
        final TextView discardButton = (TextView) dialog.findViewById(R.id.btn_discard);
        final TextView saveButton = (TextView) dialog.findViewById(R.id.btn_save);
        labelTitle.setText(titleId);
        valuePicker.setMinValue(minValue);
        valuePicker.setMaxValue(maxValue);
        valuePicker.setValue(value);
        dialog.setOnCancelListener(d -> callback.onCancel(dialog));
        discardButton.setOnClickListener(v -> {
            callback.onCancel(dialog);
            dialog.dismiss();
        });
        saveButton.setOnClickListener(v -> {
            callback.onValueSelected(dialog, valuePicker.getValue());
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * Lets both pickers share one dialog builder. onCancel is reached through the Discard button,
     * the back key or an outside touch.
     */
    private interface ValuePickerCallback {
        void onValueSelected(Dialog dialog, int value);
        void onCancel(Dialog dialog);
    }

}
