/*
 * Binds the manual reading fragment's date/time layout and reading spinner by id. It fails with a
 * descriptive error if either view is missing or has the wrong type. unbind sets both fields to
 * null, and a second call throws IllegalStateException.
 */
package com.zaltevex.uricacid.fragment;

import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.view.DateTimeLayout;

public class AddUricManualReadingFragment_ViewBinding implements Unbinder {
  private AddUricManualReadingFragment target;

  public AddUricManualReadingFragment_ViewBinding(AddUricManualReadingFragment target,
      View source) {
    this.target = target;

    target.dateTimeLayout = Utils.findRequiredViewAsType(source, R.id.date_time_entry_section, "field 'dateTimeLayout'", DateTimeLayout.class);
    target.readingValueSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_reading_value, "field 'readingValueSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    AddUricManualReadingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind fail the check above.
    this.target = null;

    target.dateTimeLayout = null;
    target.readingValueSpinner = null;
  }
}
