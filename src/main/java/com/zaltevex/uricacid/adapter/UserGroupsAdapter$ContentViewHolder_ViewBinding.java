/*
 * Binds a user-row holder: it finds the required textView, casts it to CheckedTextView, routes its
 * clicks to the holder's onClick through a debouncing listener and loads the check drawable;
 * unbind clears the view field and detaches the listener. The view is also kept in clickableView
 * because unbind still needs it after target is nulled.
 */
package com.zaltevex.uricacid.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckedTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltevex.uricacid.R;

public class UserGroupsAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private UserGroupsAdapter.ContentViewHolder target;

  private View clickableView;

  public UserGroupsAdapter$ContentViewHolder_ViewBinding(final UserGroupsAdapter.ContentViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The description names both the field and the click method, so a missing view gives a message
    // that covers both bindings.
    view = Utils.findRequiredView(source, R.id.textView, "field 'textView' and method 'onClick'");
    target.textView = Utils.castView(view, R.id.textView, "field 'textView'", CheckedTextView.class);
    clickableView = view;
    // The debouncing listener ignores further clicks until a posted re-enable runs on the main
    // thread, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.drawableCheck = ContextCompat.getDrawable(source.getContext(), R.drawable.ic_check);
  }

  @Override
  public void unbind() {
    UserGroupsAdapter.ContentViewHolder target = this.target;
    // Clearing target first makes a second unbind throw before clickableView, already null, is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    clickableView.setOnClickListener(null);
    clickableView = null;
  }
}
