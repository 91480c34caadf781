/*
 * Connects EditBloodPressureActivity to its layout. The constructor looks up each required view in
 * source by id, stores it in the activity's matching field, and attaches click listeners that call
 * onSystolicClick and onDiastolicClick. The two clickable views are kept here so unbind can detach
 * their listeners and clear the activity's fields. unbind may run once; a second call throws
 * IllegalStateException.
 */
package com.zaltevex.uricacid.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.view.DateTimeLayout;

public class EditBloodPressureActivity_ViewBinding implements Unbinder {
  private EditBloodPressureActivity target;

  private View viewSystolic;

  private View viewDiastolic;

  public EditBloodPressureActivity_ViewBinding(final EditBloodPressureActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The description string names both the field and the method, for the error raised when the
    // view is missing from source.
    view = Utils.findRequiredView(source, R.id.label_systolic, "field 'labelSystolic' and method 'onSystolicClick'");
    target.labelSystolic = Utils.castView(view, R.id.label_systolic, "field 'labelSystolic'", TextView.class);
    viewSystolic = view;
    // DebouncingOnClickListener drops clicks that follow one another too quickly, so a quick
    // double tap opens a single picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSystolicClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.label_diastolic, "field 'labelDiastolic' and method 'onDiastolicClick'");
    target.labelDiastolic = Utils.castView(view, R.id.label_diastolic, "field 'labelDiastolic'", TextView.class);
    viewDiastolic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDiastolicClick();
      }
    });
    target.dateTimeLayout = Utils.findRequiredViewAsType(source, R.id.date_time_entry_section, "field 'dateTimeLayout'", DateTimeLayout.class);
  }

  @Override
  public void unbind() {
    EditBloodPressureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.labelSystolic = null;
    target.labelDiastolic = null;
    target.dateTimeLayout = null;

    viewSystolic.setOnClickListener(null);
    viewSystolic = null;
    viewDiastolic.setOnClickListener(null);
    viewDiastolic = null;
  }
}
