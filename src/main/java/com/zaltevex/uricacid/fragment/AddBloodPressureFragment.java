/*
 * Screen for entering one blood-pressure reading. The user picks systolic and diastolic values in
 * number-picker dialogs and sets a date and time; the save menu action stores them through
 * RealmService, logs an analytics event and closes the host activity. Dependencies are injected in
 * onCreate, views are bound in onCreateView and unbound in onDestroyView. The two values, the date
 * and which picker is open are written to the saved state and read back in onViewCreated, so a
 * rotation keeps them and reopens the picker that was open.
 */
package com.zaltevex.uricacid.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import analytics.AnalyticsTracker;
import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.activity.AddReadingActivity;
import com.zaltevex.uricacid.db.ReadingWrapperRealm;
import com.zaltevex.uricacid.db.RealmService;
import com.zaltevex.uricacid.di.BerkeleyApplication;
import com.zaltevex.uricacid.view.DateTimeLayout;

import java.util.Date;

import javax.inject.Inject;

import android.support.v7.app.ActionBar;

public class AddBloodPressureFragment extends Fragment {

  @Inject RealmService realmService;
  @Inject AnalyticsTracker eventTracker;

  @BindView(R.id.label_systolic) TextView labelSystolic;
  @BindView(R.id.label_diastolic) TextView labelDiastolic;
  @BindView(R.id.date_time_entry_section) DateTimeLayout dateTimeLayout;

  /**
   * Set to 125 and 80 on a fresh start, changed only by a picker's save button, and shown through
   * updateLabels.
   */
  private int systolicValue;
  private int diastolicValue;

  /**
   * True from when a picker opens until it is saved, discarded or cancelled. Saved to state so
   * onViewCreated can reopen that picker.
   */
  private boolean systolicDialogShown;
  private boolean diastolicDialogShown;

  private Unbinder unbinder;

  public static Fragment newInstance() {
    return new AddBloodPressureFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before saveReading, which uses realmService and eventTracker.
    BerkeleyApplication.getComponent(getContext()).inject(this);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_add_blood_pressure, container, false);
    unbinder = ButterKnife.bind(this, root);
    return root;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // No saved state means a fresh entry: the current time, 125 and 80. Otherwise each value falls
    // back to that same default if its key is missing.
    if (savedInstanceState == null) {
      dateTimeLayout.setDateTime(new Date());
      systolicValue = 125;
      diastolicValue = 80;
    } else {
      dateTimeLayout.setDateTime(new Date(savedInstanceState.getLong("bundle_last_date", new Date().getTime())));
      systolicValue = savedInstanceState.getInt("bundle_last_systolic_value", 125);
      diastolicValue = savedInstanceState.getInt("bundle_last_diastolic_value", 80);
      // Reopen the picker that was showing when the state was saved
      if (savedInstanceState.getBoolean("bundle_diastolic_dialog_shown", false)) {
        // Checked before the systolic flag, so if both flags were saved as true only the diastolic
        // picker reopens.
        showDiastolicPicker();
      } else if (savedInstanceState.getBoolean("bundle_systolic_dialog_shown", false)) {
        showSystolicPicker();
      }
    }

    // Casts the host to AddReadingActivity, so in any other activity this line throws
    // ClassCastException.
    ActionBar actionBar = ((AddReadingActivity) getActivity()).getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(R.string.title_add_blood_pressure);
    }

    updateLabels();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the bound views. The binding's unbind throws if it is run a second time.
    unbinder.unbind();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stored as epoch milliseconds and rebuilt with new Date in onViewCreated.
    outState.putLong("bundle_last_date", dateTimeLayout.getTimeInMillis());
    outState.putInt("bundle_last_systolic_value", systolicValue);
    outState.putInt("bundle_last_diastolic_value", diastolicValue);
    outState.putBoolean("bundle_systolic_dialog_shown", systolicDialogShown);
    outState.putBoolean("bundle_diastolic_dialog_shown", diastolicDialogShown);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_add_reading_activity, menu);
    // Reuses the add-reading menu with its camera flip item hidden. The save item is handled in
    // onOptionsItemSelected.
    menu.findItem(R.id.action_flip_camera_view).setVisible(false);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_save) {
      saveReading();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  public void saveReading() {
    // Stores the values and time shown on screen. Each value is either a default or one picked
    // within the picker ranges, 50 to 210 and 20 to 120.
    ReadingWrapperRealm realmBloodPressure = realmService.persistBloodPressure(systolicValue, diastolicValue, dateTimeLayout.getTime());
    eventTracker.logReading(AnalyticsTracker.AnalyticsEvent.ADD_BLOOD_PRESSURE, realmBloodPressure);
    // Finishing the host closes the add screen right after the save and the log call.
    getActivity().finish();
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
    systolicDialogShown = true;
    // Systolic range is 50 to 210, and the picker opens on the current value, for example 125 on a
    // fresh screen.
    createValuePickerDialog(R.string.msg_select_systolic_value, 50, 210, systolicValue, new PickerListener() {
      @Override
      public void onCancel(Dialog dialog) {
        systolicDialogShown = false;
      }

      @Override
      public void onValueSet(Dialog dialog, int value) {
        systolicDialogShown = false;
        systolicValue = value;
        updateLabels();
      }
    }).show();
  }

  private void showDiastolicPicker() {
    diastolicDialogShown = true;
    // Diastolic range is 20 to 120, and the picker opens on the current value, 80 by default.
    createValuePickerDialog(R.string.msg_select_diastolic_value, 20, 120, diastolicValue, new PickerListener() {
      @Override
      public void onCancel(Dialog dialog) {
        diastolicDialogShown = false;
      }

      @Override
      public void onValueSet(Dialog dialog, int value) {
        diastolicDialogShown = false;
        diastolicValue = value;
        updateLabels();
      }
    }).show();
  }

  /**
   * msgTitle is a string resource id, used both as the window title and in the layout's own title
   * label. The dialog is returned unshown; callers call show.
   */
  private Dialog createValuePickerDialog(int msgTitle, int minValue, int maxValue, int value, PickerListener listener) {
    Dialog dialog = new Dialog(getContext());
    dialog.setContentView(R.layout.dialog_single_value_picker);
    dialog.setTitle(msgTitle);

    NumberPicker numberPickerView = (NumberPicker) dialog.findViewById(R.id.integer_picker);
    TextView title = (TextView) dialog.findViewById(R.id.label_title);
    TextView discard = (TextView) dialog.findViewById(R.id.btn_discard);
    TextView save = (TextView) dialog.findViewById(R.id.btn_save);

    title.setText(msgTitle);
    numberPickerView.setMinValue(minValue);
    numberPickerView.setMaxValue(maxValue);
    numberPickerView.setValue(value);

    // Each button runs the listener before dismissing. The back key or an outside touch cancels
    // the dialog, which runs onCancel too.
    dialog.setOnCancelListener(d -> listener.onCancel(dialog));
    discard.setOnClickListener(view -> {
      listener.onCancel(dialog);
      dialog.dismiss();
    });
    // dismiss does not fire the cancel listener, so a save runs only onValueSet.
    save.setOnClickListener(view -> {
      listener.onValueSet(dialog, numberPickerView.getValue());
      dialog.dismiss();
    });

    return dialog;
  }

  /**
   * Picker dialog callbacks. Both implementations above clear their open flag in each callback.
   */
  private interface PickerListener {
    void onCancel(Dialog dialog);
    void onValueSet(Dialog dialog, int value);
  }
}
