/*
 * Binds a history date-header holder to its inflated view: the constructor finds the required date
 * label and reads three dimension resources as pixel sizes into the holder, and unbind releases
 * the label reference.
 */
package com.zaltevex.uricacid.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltevex.uricacid.R;

public class HistoryReadingsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private HistoryReadingsAdapter.HeaderViewHolder target;

  public HistoryReadingsAdapter$HeaderViewHolder_ViewBinding(HistoryReadingsAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if label_date is missing or is not a TextView, naming the
    // field in the message.
    target.dateLabel = Utils.findRequiredViewAsType(source, R.id.label_date, "field 'dateLabel'", TextView.class);
    Resources res = source.getContext().getResources();
    target.largeTopPadding = res.getDimensionPixelSize(R.dimen.history_view_header_top_padding);
    target.elementSpacing = res.getDimensionPixelSize(R.dimen.element_spacing);
    target.keyline_1 = res.getDimensionPixelSize(R.dimen.keyline_1);
  }

  @Override
  public void unbind() {
    HistoryReadingsAdapter.HeaderViewHolder target = this.target;
    // A second unbind throws; only the view reference is cleared, while the three pixel sizes stay
    // on the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateLabel = null;
  }
}
