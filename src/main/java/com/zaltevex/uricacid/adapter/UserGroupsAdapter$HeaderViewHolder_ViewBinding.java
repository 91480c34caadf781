/*
 * Binds a user-group header holder to its inflated view: the constructor finds the required
 * textView as a TextView and stores it, and unbind clears that reference once.
 */
package com.zaltevex.uricacid.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltevex.uricacid.R;

public class UserGroupsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private UserGroupsAdapter.HeaderViewHolder target;

  public UserGroupsAdapter$HeaderViewHolder_ViewBinding(UserGroupsAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    UserGroupsAdapter.HeaderViewHolder target = this.target;
    // A second unbind throws instead of clearing the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
