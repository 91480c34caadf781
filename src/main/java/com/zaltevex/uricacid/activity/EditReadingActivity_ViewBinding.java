/*
 * Binds an EditReadingActivity's toolbar, date/time section and reading-value spinner from the
 * given root view in the constructor, and clears those fields again in unbind.
 */
package com.zaltevex.uricacid.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.view.DateTimeLayout;

public class EditReadingActivity_ViewBinding implements Unbinder {
  private EditReadingActivity target;

  public EditReadingActivity_ViewBinding(EditReadingActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so a layout without
    // any of these three views fails at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.dateTimeLayout = Utils.findRequiredViewAsType(source, R.id.date_time_entry_section, "field 'dateTimeLayout'", DateTimeLayout.class);
    target.spinnerReadingValue = Utils.findRequiredViewAsType(source, R.id.spinner_reading_value, "field 'spinnerReadingValue'", Spinner.class);
  }

  @Override
  public void unbind() {
    EditReadingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.dateTimeLayout = null;
    target.spinnerReadingValue = null;
  }
}
