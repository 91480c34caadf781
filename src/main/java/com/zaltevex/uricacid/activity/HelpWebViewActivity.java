/*
 * Loads one help item's URL in a WebView, sending the user's id token as a Bearer Authorization
 * header and showing the item name as the toolbar title. HelpActivity starts it through newIntent,
 * which copies the item's URL and name plus the account-page flag into extras. A progress bar
 * follows the page load, and without a URL the screen closes.
 */
package com.zaltevex.uricacid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaltevex.uricacid.AuthManager;
import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.db.MenuItemRealm;
import com.zaltevex.uricacid.di.BerkeleyApplication;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class HelpWebViewActivity extends BaseActivity {
  private static final String EXTRA_HELP_ITEM_URL = "extra_help_item_url";
  private static final String EXTRA_HELP_ITEM_TITLE = "extra_help_item_title";
  private static final String EXTRA_HELP_ITEM_IS_USER_ACCOUNT = "extra_help_user_account_page";

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.webView)
  WebView webView;
  @BindView(R.id.progress_bar)
  ProgressBar progressBar;

  @Inject
  AuthManager authManager;

  static Intent newIntent(Context context, MenuItemRealm menuItem, boolean userAccountPage) {
    final Intent intent = new Intent(context, HelpWebViewActivity.class);
    intent.putExtra(EXTRA_HELP_ITEM_URL, menuItem.getUrl());
    intent.putExtra(EXTRA_HELP_ITEM_TITLE, menuItem.getName());
    intent.putExtra(EXTRA_HELP_ITEM_IS_USER_ACCOUNT, userAccountPage);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Inject dependencies
    BerkeleyApplication.getComponent(this).inject(this);
    setContentView(R.layout.activity_help_webview);
    ButterKnife.bind(this);
    setSupportActionBar(toolbar);
    // customize content based on passed intent
    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      // Falls back to the generic help title when no name extra was sent.
      if ((getIntent().hasExtra(EXTRA_HELP_ITEM_TITLE))) {
        actionBar.setTitle(getIntent().getStringExtra(EXTRA_HELP_ITEM_TITLE));
      } else {
        actionBar.setTitle(R.string.help);
      }
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    // load the item's content from URL in intent into the WebView
    if ((getIntent().hasExtra(EXTRA_HELP_ITEM_URL))) {
      final Map<String, String> extraHeaders = new HashMap<>();
      // The header goes with this loadUrl request, and the id token is read once, when the
      // activity is created.
      extraHeaders.put("Authorization", "Bearer " + authManager.getIdToken());
      webView.setWebChromeClient(new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
          // The bar shows only strictly between 0 and 100: for example, 40 shows it at 40, and 100
          // hides it when loading ends.
          progressBar.setVisibility(newProgress > 0 && newProgress < 100
                  ? View.VISIBLE : View.INVISIBLE);
          progressBar.setProgress(newProgress);
          super.onProgressChanged(view, newProgress);
        }
      });
      webView.loadUrl(getIntent().getStringExtra(EXTRA_HELP_ITEM_URL), extraHeaders);
    } else {
      // Without a URL there is nothing to load, so the screen closes at once.
      finish();
    }
  }
}
