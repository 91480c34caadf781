/*
 * Binds HelpWebViewActivity's toolbar, WebView and progress bar from the root view, which the
 * activity's onCreate uses straight after binding, and nulls them in unbind.
 */
package com.zaltevex.uricacid.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltevex.uricacid.R;

public class HelpWebViewActivity_ViewBinding implements Unbinder {
  private HelpWebViewActivity target;

  public HelpWebViewActivity_ViewBinding(HelpWebViewActivity target, View source) {
    this.target = target;

    // Each lookup throws if the view is absent or of another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    HelpWebViewActivity target = this.target;
    // Calling unbind twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.progressBar = null;
  }
}
