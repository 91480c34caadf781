/*
 * Binds LoginActivity's login button and progress bar, routes button taps to onLoginClick, and
 * undoes both in unbind.
 */
package com.zaltevex.uricacid.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltevex.uricacid.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept so unbind can remove the click listener after the target's fields are cleared.
   */
  private View loginBtnView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, which is why the message names both.
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'login_btn' and method 'onLoginClick'");
    target.login_btn = Utils.castView(view, R.id.login_btn, "field 'login_btn'", TextView.class);
    loginBtnView = view;
    // A debouncing listener filters rapid repeat taps, so a double tap doesn't start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClick();
      }
    });
    target.login_progress = Utils.findRequiredViewAsType(source, R.id.login_progress, "field 'login_progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.login_btn = null;
    target.login_progress = null;

    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
  }
}
