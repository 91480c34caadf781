/*
 * Binds a history reading-cell holder to its inflated view: the constructor finds three required
 * TextViews and a separator view and stores them in the holder's fields, and unbind nulls all four
 * fields once.
 */
package com.zaltevex.uricacid.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltevex.uricacid.R;

public class HistoryReadingsAdapter$ReadingViewHolder_ViewBinding implements Unbinder {
  private HistoryReadingsAdapter.ReadingViewHolder target;

  public HistoryReadingsAdapter$ReadingViewHolder_ViewBinding(HistoryReadingsAdapter.ReadingViewHolder target,
      View source) {
    this.target = target;

    target.numericValueLabel = Utils.findRequiredViewAsType(source, R.id.label_numeric_value, "field 'numericValueLabel'", TextView.class);
    target.explanationLabel = Utils.findRequiredViewAsType(source, R.id.label_meaning, "field 'explanationLabel'", TextView.class);
    target.timeLabel = Utils.findRequiredViewAsType(source, R.id.label_time, "field 'timeLabel'", TextView.class);
    // The separator is looked up as a plain View, so no type cast is checked for it.
    target.separator = Utils.findRequiredView(source, R.id.vertical_separator, "field 'separator'");
  }

  @Override
  public void unbind() {
    HistoryReadingsAdapter.ReadingViewHolder target = this.target;
    // Clearing target first makes any later unbind call throw instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numericValueLabel = null;
    target.explanationLabel = null;
    target.timeLabel = null;
    target.separator = null;
  }
}
