/*
 * Finds the group header holder's TextView when constructed and releases it on unbind. The target
 * is cleared on the first unbind, so unbinding twice throws IllegalStateException.
 */
package com.zaltevex.uricacid.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zaltevex.uricacid.R;

public class HelpMenuAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private HelpMenuAdapter.HeaderViewHolder target;

  public HelpMenuAdapter$HeaderViewHolder_ViewBinding(HelpMenuAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // Throws unless source contains R.id.textView and that view is a TextView.
    target.textView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    HelpMenuAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
