/*
 * Binds a help menu item holder to its inflated view. It finds textView as a CheckedTextView,
 * sends that view's clicks to the holder's onClick and loads the check drawable. unbind undoes the
 * view and listener wiring once; a second call throws.
 */
package com.zaltevex.uricacid.adapter;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.Unbinder;

import com.zaltevex.uricacid.R;

public class HelpMenuAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private HelpMenuAdapter.ContentViewHolder target;

  private View clickableView;

  public HelpMenuAdapter$ContentViewHolder_ViewBinding(final HelpMenuAdapter.ContentViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if R.id.textView is missing, and the description string names both
    // the field and the click method in that error.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.textView, "field 'textView' and method 'onClick'");
    target.textView = butterknife.internal.Utils.castView(view, R.id.textView, "field 'textView'", CheckedTextView.class);
    // Kept so that unbind can remove the listener from the same view it was set on.
    clickableView = view;
    // The debouncing listener filters out rapid repeat clicks before doClick runs.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    target.drawableCheck = android.support.v4.content.ContextCompat.getDrawable(source.getContext(), R.drawable.ic_check);
  }

  @Override
  public void unbind() {
    HelpMenuAdapter.ContentViewHolder target = this.target;
    // Setting target to null first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    clickableView.setOnClickListener(null);
    clickableView = null;
  }
}
