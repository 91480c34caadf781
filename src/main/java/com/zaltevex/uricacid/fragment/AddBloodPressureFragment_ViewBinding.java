/*
 * Binds AddBloodPressureFragment's views. The constructor finds the two value labels and the
 * date-time layout in the inflated view, stores them in the fragment's fields, and sends label
 * clicks to onSystolicClick and onDiastolicClick. unbind reverses this, clearing the fields and
 * the click listeners.
 */
package com.zaltevex.uricacid.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.view.DateTimeLayout;

public class AddBloodPressureFragment_ViewBinding implements Unbinder {
  private AddBloodPressureFragment target;

  private View systolicLabelView;
  private View diastolicLabelView;

  public AddBloodPressureFragment_ViewBinding(AddBloodPressureFragment target, View source) {
    this.target = target;
    View view;
    // findRequiredView throws, naming the field and method, if the layout lacks this id. The
    // debouncing listener drops rapid repeat clicks.
    view = Utils.findRequiredView(source, R.id.label_systolic, "field 'labelSystolic' and method 'onSystolicClick'");
    target.labelSystolic = Utils.castView(view, R.id.label_systolic, "field 'labelSystolic'", TextView.class);
    systolicLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSystolicClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.label_diastolic, "field 'labelDiastolic' and method 'onDiastolicClick'");
    target.labelDiastolic = Utils.castView(view, R.id.label_diastolic, "field 'labelDiastolic'", TextView.class);
    diastolicLabelView = view;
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
    AddBloodPressureFragment target = this.target;
    // Clearing target first makes a second unbind throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelSystolic = null;
    target.labelDiastolic = null;
    target.dateTimeLayout = null;

    // The label views are kept only so their listeners can be removed here.
    systolicLabelView.setOnClickListener(null);
    systolicLabelView = null;
    diastolicLabelView.setOnClickListener(null);
    diastolicLabelView = null;
  }
}
