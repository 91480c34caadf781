/*
 * Shows a list of help or user-account menu entries read from RealmService and acts on taps: a
 * logout confirmation, display-unit switches, deep links, or a web view of the item. The page type
 * comes from an intent extra, a 'useraccount' data path or saved state, and processIntent settles
 * it before setupUi builds the toolbar title and the list, both in onCreate and in onNewIntent.
 * Two Realm subscriptions feed the adapter; they are cancelled on each rebuild and in onDestroy.
 * Sticky settings-request events, received only between onResume and onPause, switch a progress
 * state that dims the list and blocks item clicks. The logout dialog and the progress state
 * survive recreation through the saved Bundle.
 */
package com.zaltevex.uricacid.activity;

import io.reactivex.disposables.Disposable;
import timber.log.Timber;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaltevex.uricacid.AuthManager;
import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.adapter.HelpMenuAdapter;
import com.zaltevex.uricacid.core.NetworkReceiver;
import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.core.RequestType;
import com.zaltevex.uricacid.db.MenuItemRealm;
import com.zaltevex.uricacid.db.RealmService;
import com.zaltevex.uricacid.di.BerkeleyApplication;
import com.zaltevex.uricacid.event.RequestStartedEvent;
import com.zaltevex.uricacid.event.RequestFinishedEvent;
import com.zaltevex.uricacid.notifications.DeepLink;
import com.zaltevex.uricacid.util.AppUtils;

import analytics.AnalyticsTracker;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HelpActivity extends BaseActivity implements HelpMenuAdapter.OnMenuItemClickListener {
    private static final String EXTRA_HELP_USER_ACCOUNT_PAGE = "extra_help_user_account_page";
    private static final String BUNDLE_PROGRESS_BAR_SHOWN = "bundle_progrss_bar_shown";
    private static final String BUNDLE_LOGOUT_DIALOG_SHOWN = "bundle_logout_dialog_shown";
    private static final String BUNDLE_LOGOUT_DIALOG_MSG_ID = "bundle_logout_dialog_msg_id";
    /**
     * Result code set when the user logs out here; it is also used as the request code when
     * starting HelpWebViewActivity.
     */
    static final int RESULT_CODE_LOGOUT = 1010;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.help_menu_recycler)
    RecyclerView helpMenuRecycler;
    @BindView(R.id.progress_bar)
    ContentLoadingProgressBar progressBar;

    @Inject
    RealmService realmService;
    @Inject
    ReadingSyncManager dataRefresher;
    @Inject
    AuthManager authManager;
    @Inject
    EventBus eventBus;
    @Inject
    AnalyticsTracker analytics;

    private AlertDialog logoutDialog;
    /**
     * Set when onPause cancels a visible dialog, so the saved state still asks for the dialog to
     * be shown again.
     */
    private boolean logoutDialogShown;
    /**
     * Message resource of the last requested logout dialog; 0 means no dialog.
     */
    private int logoutDialogMsgId;

    /**
     * True for the user-account variant: it picks the title and is passed to the adapter, the
     * menu-groups query and the web view.
     */
    private boolean userAccountPage;
    private Disposable menuGroupsSubscription;
    private Disposable menuItemsSubscription;
    private HelpMenuAdapter menuAdapter;

    public static Intent newIntent(Context context, boolean isUserAccountPage) {
        final Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra(EXTRA_HELP_USER_ACCOUNT_PAGE, isUserAccountPage);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate");
        // Inject dependencies
        BerkeleyApplication.getComponent(this).inject(this);
        // Set content view and inject views
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);

        if (savedInstanceState != null) {
            // This is only the fallback for processIntent: an extra in the launching intent
            // overrides the saved value.
            userAccountPage = savedInstanceState.getBoolean(EXTRA_HELP_USER_ACCOUNT_PAGE, false);
        }
        processIntent(getIntent());
    }

    private void processIntent(Intent intent) {
        // Keeps the current value when the intent lacks the extra, so an onNewIntent call without
        // it doesn't reset the page type.
        userAccountPage = intent.getBooleanExtra(EXTRA_HELP_USER_ACCOUNT_PAGE, userAccountPage);
        Timber.d("initUI from intent isUserAccountPage %s", userAccountPage);
        final Uri data = intent.getData();
        Timber.d("processIntent data uri %s", data);
        if (data != null) {
            // A path such as /UserAccount matches case-insensitively and forces the account page;
            // other URIs leave the flag unchanged.
            if (data.getPath().toLowerCase().contains("useraccount")) {
                userAccountPage = true;
                // refresh settings unless the URI passes refresh=false
                final boolean refreshWanted = data.getBooleanQueryParameter("refresh", true);
                if (refreshWanted) {
                    dataRefresher.fetchHelpMenuAndSettings();
                }
            }
        }
        // Runs for every intent, so the title and the list follow the page type just chosen.
        setupUi();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }

    @Override
    protected void onPostCreate(Bundle state) {
        // Runs after onCreate, so menuAdapter already exists when showProgress calls disableClicks
        // on it.
        if (state != null) {
            logoutDialogShown = state.getBoolean(BUNDLE_LOGOUT_DIALOG_SHOWN, false);
            if (state.getBoolean(BUNDLE_PROGRESS_BAR_SHOWN, false)) showProgress();
            // getInt returns 0 for a missing key, and showLogoutDialog treats 0 as no dialog.
            if (logoutDialogShown) showLogoutDialog(state.getInt(BUNDLE_LOGOUT_DIALOG_MSG_ID));
        }
        super.onPostCreate(state);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        Timber.d("life onSaveInstanceState");
        state.putBoolean(EXTRA_HELP_USER_ACCOUNT_PAGE, userAccountPage);
        state.putBoolean(BUNDLE_LOGOUT_DIALOG_SHOWN,
                (logoutDialog != null && logoutDialog.isShowing()) || logoutDialogShown);
        state.putInt(BUNDLE_LOGOUT_DIALOG_MSG_ID, logoutDialogMsgId);
        // isShown is false if the bar or any ancestor view is hidden.
        state.putBoolean(BUNDLE_PROGRESS_BAR_SHOWN, progressBar.isShown());
        super.onSaveInstanceState(state);
    }

    @Override
    protected void onPause() {
        Timber.d("life onPause");
        // dismiss opened dialog if needed
        if (logoutDialog != null && logoutDialog.isShowing()) {
            // The dialog is cancelled so it doesn't outlive the window; the flag lets
            // onSaveInstanceState and onPostCreate bring it back.
            logoutDialogShown = true;
            logoutDialog.cancel();
        }
        super.onPause();
        // While paused, settings events stay sticky on the bus and are delivered when onResume
        // registers again.
        eventBus.unregister(this);
    }

    @Override
    protected void onDestroy() {
        AppUtils.cancelIfPending(menuGroupsSubscription);
        AppUtils.cancelIfPending(menuItemsSubscription);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventBus.register(this);
    }

    private void setupUi() {
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(userAccountPage ? R.string.title_activity_useraccount
                    : R.string.help);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        initRecycler(userAccountPage);
    }

    public void initRecycler(boolean insertDummy) {
        Timber.d("initRecycler");
        // A new intent builds the list again, so the previous subscriptions are dropped first.
        AppUtils.cancelIfPending(menuGroupsSubscription);
        AppUtils.cancelIfPending(menuItemsSubscription);
        // A fresh adapter is built each time so the insertDummy choice, which the constructor
        // takes, matches the new page type.
        menuAdapter = new HelpMenuAdapter(this, insertDummy);
        helpMenuRecycler.setLayoutManager(new LinearLayoutManager(this));
        helpMenuRecycler.setAdapter(menuAdapter);
        menuGroupsSubscription =
                realmService.getMenuGroupsObservable(insertDummy)
                        .subscribe(groups -> {
                            menuAdapter.setMenuGroups(groups);
                        });
        // menu item changes need their own adapter refresh
        menuItemsSubscription =
                realmService.getMenuItemsObservable().
                        subscribe(items -> menuAdapter.notifyDataSetChanged());
    }

    private void showLogoutDialog(int msgResId) {
        logoutDialogMsgId = msgResId;
        // The id is stored before this check, so a 0 id also clears any id saved earlier.
        if (msgResId == 0) return;
        logoutDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.logout)
                .setMessage(msgResId)
                .setCancelable(true)
                .setPositiveButton(R.string.logout, (dialog, which) -> {
                    analytics.logEvent(AnalyticsTracker.AnalyticsEvent.LOGOUT_CLICK);
                    // Cleared before finish so onSaveInstanceState and onPause no longer see a
                    // live dialog.
                    logoutDialog = null;
                    // Local data is removed before logout; RESULT_CODE_LOGOUT then tells the
                    // caller that the session ended.
                    realmService.removeLocalData();
                    authManager.logout();
                    setResult(RESULT_CODE_LOGOUT);
                    finish();
                })
                .setNegativeButton(R.string.action_cancel, (dialog, which) -> {
                    logoutDialog = null;
                })
                .create();
        logoutDialog.show();
    }

    @Override
    public void onMenuItemClick(MenuItemRealm menuItem) {
        // The scheme checks run before the network check, so logout and unit switches work
        // offline.
        final String url = menuItem.getUrl();
        // handle the logout menu item click
        if (url.startsWith("logout://")) {
            // check if there is unsynced data
            int messageId = realmService.areAllReadingsSynced()
                    ? R.string.msg_logout_confirmation
                    : R.string.msg_logout_unsynced_confirmation;
            showLogoutDialog(messageId);
            // handle the units menu item clicks
        } else if (url.equals("settings://displayUnits/useMgDl")) {
            realmService.updateDisplayUnits(true);
        } else if (url.equals("settings://displayUnits/useUm")) {
            realmService.updateDisplayUnits(false);
        } else if (NetworkReceiver.isNetworkAvailable(this)) {
            try {
                final Uri dataUri =
                        TextUtils.isEmpty(menuItem.getUrl()) ? null : Uri.parse(menuItem.getUrl());
                final DeepLink deepLink = new DeepLink(this, dataUri, false);
                // A link with a recognised kind is sent as a PendingIntent; anything else opens
                // the item's page.
                if (deepLink.hasKind()) {
                    deepLink.createPendingIntent(this).send();
                } else {
                    // show the item's content in a web view activity
                    startActivityForResult(
                            HelpWebViewActivity.newIntent(this, menuItem, userAccountPage),
                            RESULT_CODE_LOGOUT);
                }
            } catch (Exception e) {
                // Any failure while parsing or sending falls back to the web view, so a tap still
                // opens something.
                Timber.d(e, "error parsing/processing help menu item url");
                // show the item's content in a web view activity
                startActivityForResult(
                        HelpWebViewActivity.newIntent(this, menuItem, userAccountPage),
                        RESULT_CODE_LOGOUT);
            }
        } else {
            // Reached only for items that need the network when none is available.
            Snackbar.make(getWindow().getDecorView(), R.string.msg_connect_internet, Snackbar.LENGTH_LONG)
                    .show();
        }
    }

    @Subscribe(sticky = true)
    public void settingsRequestFinished(RequestFinishedEvent event) {
        // Events for other request types stay sticky for other subscribers.
        if (event.request == RequestType.SETTINGS) {
            hideProgress();
            // Removing the sticky event stops it from being delivered again on the next register
            // in onResume.
            eventBus.removeStickyEvent(event);
        }
    }

    @Subscribe(sticky = true)
    public void settingsRequestStarted(RequestStartedEvent event) {
        if (event.request == RequestType.SETTINGS) {
            showProgress();
            eventBus.removeStickyEvent(event);
        }
    }

    private void showProgress() {
        AppUtils.animateAlpha(helpMenuRecycler, true);
        // Clicks stay disabled until hideProgress enables them again.
        menuAdapter.disableClicks();
        progressBar.show();
    }

    private void hideProgress() {
        AppUtils.animateAlpha(helpMenuRecycler, false);
        menuAdapter.enableClicks();
        progressBar.hide();
    }
}
