/*
 * Runs the main history screen, which shows the user's readings either as a list of cards or as a
 * paged chart in one shared RecyclerView. onCreate injects dependencies, binds views, registers on
 * the event bus and subscribes to non-deleted readings from the Realm service. Each emission fills
 * the history adapter, then updateEmptyState picks the empty view or reapplies the current mode.
 * On a fresh start, onPostCreate sends a user with no refresh token through onboarding and login,
 * and otherwise forwards the launch intent as a possible deep link. Sync start and finish events
 * from the bus drive the refresh indicator, the toolbar title and the error snackbars.
 */
package com.zaltevex.uricacid.activity;

import timber.log.Timber;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.SubtitleCollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.PagerSnapHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import analytics.AnalyticsTracker;

import com.zaltevex.uricacid.AuthManager;
import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.UserSession;
import com.zaltevex.uricacid.adapter.ChartsAdapter;
import com.zaltevex.uricacid.adapter.HistoryReadingsAdapter;
import com.zaltevex.uricacid.core.ApiService;
import com.zaltevex.uricacid.core.NetworkReceiver;
import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.db.ReadingWrapperRealm;
import com.zaltevex.uricacid.db.RealmService;
import com.zaltevex.uricacid.db.UserRealm;
import com.zaltevex.uricacid.di.BerkeleyApplication;
import com.zaltevex.uricacid.event.RequestStartedEvent;
import com.zaltevex.uricacid.event.TokenErrorEvent;
import com.zaltevex.uricacid.event.RequestFinishedEvent;
import com.zaltevex.uricacid.notifications.DeepLink;
import com.zaltevex.uricacid.util.AppUtils;
import com.zaltevex.uricacid.view.FloatingActionMenu;

import io.reactivex.disposables.Disposable;
import io.realm.RealmResults;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements HistoryReadingsAdapter.OnReadingClickListener,
        FloatingActionMenu.Callback {
    private HistoryReadingsAdapter historyAdapter;
    private ChartsAdapter chartAdapter;
    /**
     * Created lazily by showChartView and kept for later switches; showCardsView detaches it so
     * the cards list does not scroll page by page.
     */
    private PagerSnapHelper snapHelper;

    /**
     * True while chart mode is active. It is saved under KEY_CHART_VIEW so recreation restores the
     * mode, and the flip menu item's checked state mirrors it.
     */
    private boolean showingChart;
    /**
     * Current Realm readings subscription; observeReadings cancels it before replacing it, and
     * onDestroy cancels it.
     */
    private Disposable readingsSubscription;


    @Inject EventBus eventBus;
    @Inject RealmService realmService;
    @Inject ReadingSyncManager syncManager;
    @Inject AuthManager authManager;
    @Inject UserSession userSession;
    @Inject SharedPreferences preferences;
    @Inject AnalyticsTracker analytics;

    @Inject
    ApiService apiService;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.recycler_history) RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_state) View emptyStateView;
    @BindView(R.id.textView_no_data) TextView noDataTextView;
    @BindView(R.id.textView_pull_sync) TextView pullTosyncTextView;
    @BindView(R.id.img_pull_down) ImageView imgPullDown;
    @BindView(R.id.main_content) CoordinatorLayout mainContentView;
    @BindView(R.id.fabMenu) FloatingActionMenu fabMenu;
    @BindView(R.id.collapsing_toolbar) SubtitleCollapsingToolbarLayout collapsingToolbarLayout;
    @BindDimen(R.dimen.keyline_1) int keylineOne;


    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     * REQUEST_READING_DETAILS is also used for the account screen, whose logout result leads back
     * to login.
     */
    static final int REQUEST_LOGIN = 1006;
    static final int REQUEST_READING_DETAILS = 1009;
    static final int REQUEST_USER_INFO_DETAILS = 1011;
    static final int REQUEST_COMPLETED_ONBOARDING = 1012;

    static final String KEY_CHART_VIEW = "bundle_chart_view";
    /**
     * Set once onboarding returns any result, so later launches without a refresh token go
     * straight to login.
     */
    static final String KEY_COMPLETED_ONBOARDING = "pref_completed_onboarding";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate");
        // Injection and binding come before eventBus.register because sticky events are delivered
        // during registration, and their handlers use injected fields and bound views.
        BerkeleyApplication.getComponent(this)
                .inject(this);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        eventBus.register(this);

        collapsingToolbarLayout.setTitle(getString(R.string.title_my_history));
        setSupportActionBar(toolbar);

        // Rotation 0 is the display's natural orientation; the history adapter gets true only
        // there and false for any turned display.
        int rotation = getWindow().getWindowManager().getDefaultDisplay().getRotation();

        historyAdapter = new HistoryReadingsAdapter(recyclerView.getContext(), this, rotation == 0);
        chartAdapter = new ChartsAdapter(recyclerView.getContext());
        // A fresh start (null bundle) always begins in cards mode.
        showingChart = savedInstanceState != null && savedInstanceState.getBoolean(KEY_CHART_VIEW, false);
        analytics.logEvent(showingChart ? AnalyticsTracker.AnalyticsEvent.VIEW_CHART : AnalyticsTracker.AnalyticsEvent.VIEW_CARDS);
        if(showingChart) {
            showChartView();
        } else {
            showCardsView();
        }

        //FAB Menu
        fabMenu.addMenuItem(this, R.id.fabAddUricReading, R.id.fabTextAddUricReading);
        fabMenu.addMenuItem(this, R.id.fabAddMeal, R.id.fabTextAddMeal);
        fabMenu.addMenuItem(this, R.id.fabAddBloodPressureReading, R.id.fabTextAddBloodPressureReading);
        fabMenu.setCallback(this);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Pull-to-refresh runs only the history fetch, not the full syncAll that follows a
        // successful login.
        swipeRefreshLayout.setOnRefreshListener(() -> syncUserInfoIfOnline());
        // Subscribing comes after both adapters exist, because each emission calls
        // updateEmptyState, which uses them.
        observeReadings();

    }

    /**
     * Detaching the snap helper with null removes its paging from the shared RecyclerView before
     * the cards layout manager and keyline padding are restored and pull-to-refresh is enabled
     * again.
     */
    private void showCardsView() {
        swipeRefreshLayout.setEnabled(true);
        if(snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
        }
        recyclerView.setPadding(keylineOne, 0, keylineOne, 0);
        recyclerView.setLayoutManager(historyAdapter.layoutManager);
        recyclerView.setAdapter(historyAdapter);
    }

    /**
     * In chart mode pages snap one at a time, padding is removed so pages are not inset by the
     * keyline, and pull-to-refresh is turned off.
     */
    private void showChartView() {
        if(snapHelper == null) {
            snapHelper = new PagerSnapHelper();
        }
        recyclerView.setLayoutManager(chartAdapter.getLayoutManager());
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(chartAdapter);
        recyclerView.setPadding(0, 0, 0, 0);
        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * Navigation decisions run only when there is no saved state. Example: no refresh token and
     * the onboarding flag false opens onboarding, whose result then sets the flag and calls
     * goToLogin. With a refresh token, the launch intent is handled as a deep link. After
     * recreation only the toolbar title is refreshed.
     */
    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if(savedInstanceState == null) {
            if(!authManager.hasRefreshToken()) {
                final boolean completedOnBoarding = preferences.getBoolean(KEY_COMPLETED_ONBOARDING, false);
                if(!completedOnBoarding) {
                    //completedOnBoarding false to complete onboarding
                    startActivityForResult(OnboardingActivity.newIntent(this), REQUEST_COMPLETED_ONBOARDING);
                } else {
                    //onboarding already completed, so just request login
                    goToLogin(null);
                }
            } else {
                handleIntent(getIntent());
            }
        } else {
            showUserInfo(userSession.getDisplayedUser()); //update customer name
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * The intent's data URI is wrapped in a DeepLink, and its pending intent is sent only when the
     * link has a kind. A canceled pending intent is logged and otherwise ignored, and an intent
     * without a recognised link does nothing.
     */
    private void handleIntent(Intent intent) {
        DeepLink deepLink = new DeepLink(this,
                intent.getData(),
                true);
        if(deepLink.hasKind()) {
            try {
                deepLink.createPendingIntent(this).send();
            } catch(PendingIntent.CanceledException e) {
                Timber.d("send deeplink intent canceled");
            }
        }
    }

    @Override protected void onResume() {
        // An id above zero marks a reading still waiting to be accepted, and its detail screen is
        // opened on every resume while that id stays above zero.
        final long id = realmService.getUnacceptedReadingId();
        if(id > 0) {
            startActivity(DetailActivity.newIntent(this, id));
        }
        super.onResume();
    }


    @Override protected void onSaveInstanceState(final Bundle outState) {
        outState.putBoolean(KEY_CHART_VIEW, showingChart);
        super.onSaveInstanceState(outState);
    }

    /**
     * A cancelled login finishes the activity, so the history is not shown without login. A
     * successful login runs a full sync and then replays any deep link in the launch intent.
     * Onboarding is marked done whatever its result code.
     */
    @Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch(requestCode) {
            case REQUEST_LOGIN:
                if(resultCode == RESULT_OK) {
                    syncHistoryIfOnline();
                    handleIntent(getIntent());
                } else {
                    finish();
                }
                break;
            case REQUEST_COMPLETED_ONBOARDING:
                preferences.edit().putBoolean(KEY_COMPLETED_ONBOARDING, true).apply();
                goToLogin(null);
                break;
            case REQUEST_READING_DETAILS:
                // The list is redrawn on any result, since details may have changed readings. The
                // account screen shares this request code and signals logout with
                // HelpActivity.RESULT_CODE_LOGOUT.
                historyAdapter.notifyDataSetChanged();
                if(resultCode == HelpActivity.RESULT_CODE_LOGOUT) {
                    goToLogin(null);
                }
                break;
            // When the groups screen returns OK, the displayed user may have changed, so the
            // title, the readings subscription and the history fetch are all redone.
            case REQUEST_USER_INFO_DETAILS: {
                if(resultCode == RESULT_OK) {
                    showUserInfo(userSession.getDisplayedUser());
                    observeReadings();
                    syncUserInfoIfOnline();
                }

                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_activity, menu);
        MenuItem groupsItem = menu.findItem(R.id.action_groups);
        if(groupsItem != null) {
            // The groups entry is shown only to a logged-in group owner. showUserInfo calls
            // invalidateOptionsMenu, so this check runs again when the user changes.
            groupsItem.setVisible(userSession.getLoggedInUser() != null && userSession.getLoggedInUser().isGroupOwner());
        }

        // The flip item shows the icon of the mode it switches to: the chart icon while cards are
        // shown, and the card icon while the chart is shown.
        MenuItem flipItem = menu.findItem(R.id.action_flip_view);
        if(flipItem != null) {
            flipItem.setChecked(showingChart);
            flipItem.setIcon(showingChart ? R.drawable.ic_card_view : R.drawable.ic_chart);
        }
        return true;
    }


    @Override public boolean onOptionsItemSelected(final MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_useraccount: {
                startActivityForResult(HelpActivity.newIntent(this, true), REQUEST_READING_DETAILS);
                return true;
            }
            case R.id.action_help: {
                startActivity(HelpActivity.newIntent(this, false));
                return true;
            }
            case R.id.action_groups: {
                startActivityForResult(UserGroupsActivity.newIntent(this), REQUEST_USER_INFO_DETAILS);
                return true;
            }
            case R.id.action_flip_view: {
                // The new mode is the inverse of the item's checked state. updateEmptyState then
                // applies it, unless there are no readings and the empty view stays.
                showingChart = !item.isChecked();
                item.setChecked(showingChart);
                item.setIcon(showingChart ? R.drawable.ic_card_view : R.drawable.ic_chart);
                analytics.logEvent(showingChart ? AnalyticsTracker.AnalyticsEvent.VIEW_CHART : AnalyticsTracker.AnalyticsEvent.VIEW_CARDS);
                updateEmptyState();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * With zero readings the empty view replaces the list in both modes. Otherwise the list is
     * shown and the current mode is reapplied, which resets the layout manager, adapter and
     * padding each time readings arrive.
     */
    private void updateEmptyState() {
        if(historyAdapter.getItemCount() == 0) {
            emptyStateView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyStateView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if(showingChart) {
                showChartView();
            } else {
                showCardsView();
            }
        }
    }


    @Override protected void onDestroy() {
        eventBus.unregister(this);
        // Taking the adapter off recycles the shown chart days, which stop following their records.
        recyclerView.setAdapter(null);
        chartAdapter.release();
        // The readings subscription is cancelled after the adapters are released.
        AppUtils.cancelIfPending(readingsSubscription);
        super.onDestroy();
    }

    @Override public void onBackPressed() {
        // While the FAB menu is expanded, back is consumed by fabMenu.expand() and the activity
        // stays open.
        if(fabMenu.isExpanded()) {
            fabMenu.expand();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Each FAB handler first makes the same fabMenu.expand() call that back and list touches make
     * on an open menu, then opens the add screen for its reading type.
     */
    @OnClick ({R.id.fabAddUricReading, R.id.fabTextAddUricReading})
    public void onFabAddNitricReadingClick(final View view) {
        fabMenu.expand();
        startActivity(AddReadingActivity.getUricCameraIntent(this));
    }

    @OnClick ({R.id.fabAddMeal, R.id.fabTextAddMeal})
    public void onFabAddMealClick(final View view) {
        fabMenu.expand();
        startActivity(AddReadingActivity.getMealIntent(this));
    }

    @OnClick ({R.id.fabAddBloodPressureReading, R.id.fabTextAddBloodPressureReading})
    public void onFabAddBloodPressureClick(final View view) {
        fabMenu.expand();
        startActivity(AddReadingActivity.getBloodPressureIntent(this));
    }

    @OnTouch (R.id.recycler_history)
    public boolean recyclerClick() {
        if(fabMenu.isExpanded()) {
            fabMenu.expand();
            return true;
        }
        return false;
    }


    /**
     * Any posted TokenErrorEvent starts login, and its argument is ignored. Because the
     * subscription is sticky, an event posted before register() is delivered on registration.
     */
    @Subscribe(sticky = true)
    public void goToLogin(final TokenErrorEvent error) {
        startActivityForResult(LoginActivity.newIntent(this), REQUEST_LOGIN);
    }


    @Subscribe(sticky = true)
    public void requestStarted(final RequestStartedEvent request) {
        // Only HISTORY and USER_INFO requests show the indicator, and other request kinds are
        // ignored. EventBus delivers on the poster's thread by default, so the UI change is moved
        // to the main thread.
        switch (request.request) {
            case HISTORY:
            case USER_INFO:
                runOnUiThread(() -> showRefreshing(true));
                break;
        }
    }


    @Subscribe(sticky = true)
    public void requestEnded(final RequestFinishedEvent finishedRequest) {
        switch (finishedRequest.request) {
            case HISTORY:
                // removeAllStickyEvents drops the stored start and finish events, so a later
                // registration, such as after recreation, does not replay this sync's indicator or
                // error.
                runOnUiThread(() -> {
                    showUserInfo(userSession.getDisplayedUser());
                    showRefreshing(false);
                    eventBus.removeAllStickyEvents();
                    if(!finishedRequest.success) {
                        Snackbar.make(mainContentView, R.string.msg_err_refreshing_data, Snackbar.LENGTH_LONG).show();
                    }
                });
                break;
            case USER_INFO:
                showUserInfo(userSession.getDisplayedUser());
                observeReadings();
                // In this branch the refresh indicator is cleared, and the error snackbar shown,
                // only when success is false.
                if(!finishedRequest.success) {
                    Snackbar.make(mainContentView, R.string.msg_err_refreshing_data, Snackbar.LENGTH_LONG).show();
                    showRefreshing(false);
                }
                break;
        }
    }

    @Override public void onReadingClick(long id, ReadingWrapperRealm.Type type) {
        // Taps are ignored while a sync is running, or when the tap only closed the FAB menu.
        if(recyclerClick() || swipeRefreshLayout.isRefreshing()) {
            return;
        }

        // Each known type logs an analytics view with the loaded reading and then opens its own
        // detail screen.
        switch (type) {
            case URIC_ACID:
                analytics.logReading(AnalyticsTracker.AnalyticsEvent.VIEW_URIC_ACID, realmService.getReadingRealm(id));
                startActivity(DetailActivity.newIntent(this, id));
                break;
            case MEAL:
                analytics.logReading(AnalyticsTracker.AnalyticsEvent.VIEW_MEAL, realmService.getReadingRealm(id));
                startActivity(MealDetailActivity.newReadingIntent(this, id));
                break;
            case BLOODPRESSURE:
                analytics.logReading(AnalyticsTracker.AnalyticsEvent.VIEW_BLOOD_PRESSURE, realmService.getReadingRealm(id));
                startActivity(BloodPressureDetailActivity.getDetailIntent(this, id));
                break;
        }

    }

    /**
     * Cancels any earlier subscription first, so one Realm listener feeds the adapter at a time.
     * It is called from onCreate and again after the displayed user changes, and errors go to
     * onReadingsFailed.
     */
    private void observeReadings() {
        AppUtils.cancelIfPending(readingsSubscription);
        readingsSubscription = realmService
                .getNotDeletedItemsObservable(ReadingWrapperRealm.class)
                .subscribe((RealmResults<ReadingWrapperRealm> readings) -> {
                    onReadingsReceived(readings);
                }, (Throwable error) -> {
                    onReadingsFailed(error);
                });
    }


    private void onReadingsReceived(final RealmResults<ReadingWrapperRealm> readings) {
        Timber.d("readingsReceived size %d last %s", readings.size(), readings.size() > 0 ? readings.last() : "");
        // An empty result is passed to the adapter as null rather than as the empty RealmResults.
        if(readings.size() == 0) {
            historyAdapter.setReadings(null);
        } else {
            historyAdapter.setReadings(readings);
        }
        updateEmptyState();
    }

    private void onReadingsFailed(final Throwable error) {
        // A failed readings stream shows a short snackbar and clears any running refresh
        // indicator.
        Snackbar.make(mainContentView, R.string.msg_err_refreshing_data, Snackbar.LENGTH_SHORT).show();
        showRefreshing(false);
    }


    /**
     * Syncs the history when a network connection is available.
     */
    private void syncHistoryIfOnline() {
        // When the device is offline, no sync starts and only the no-network snackbar is shown.
        if(NetworkReceiver.isNetworkAvailable(this)) {
            syncManager.syncAll();
        } else {
            Snackbar.make(mainContentView, R.string.msg_no_network, Snackbar.LENGTH_LONG).show();
        }
    }

    private void syncUserInfoIfOnline() {
        if(NetworkReceiver.isNetworkAvailable(this)) {
            syncManager.fetchHistory();
        } else {
            Snackbar.make(mainContentView, R.string.msg_no_network, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * List dimming is skipped while the FAB menu is expanded, leaving the dim state to the menu,
     * as onExpandedChanged does in reverse. The empty-state texts switch between syncing and
     * pull-to-sync wording, and the pull-down arrow is hidden during a sync.
     */
    private void showRefreshing(final boolean show) {
        Timber.d("showRefreshingView %s", show);
        swipeRefreshLayout.setRefreshing(show);
        if(!fabMenu.isExpanded()) {
            AppUtils.setDimmed(recyclerView, show);
            AppUtils.setDimmed(emptyStateView, show);
        }
        noDataTextView.setText(show ? R.string.msg_syncing_data : R.string.msg_no_data);
        pullTosyncTextView.setText(show ? R.string.msg_please_wait : R.string.pull_down_to_sync);
        imgPullDown.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    @Override public void onExpandedChanged(final boolean isExpanded) {
        // The expanded menu dims the content only when no refresh is running, leaving the dim
        // state to showRefreshing while one runs.
        if(!swipeRefreshLayout.isRefreshing()) {
            AppUtils.setDimmed(recyclerView, isExpanded);
            AppUtils.setDimmed(emptyStateView, isExpanded);
        }
    }

    @Override public void onMenuLongPressed() {
        Timber.d("enabldeDebugMode... nothing to enable yet");
    }

    /**
     * A null user leaves the toolbar unchanged. Viewing another user shows the generic title with
     * that user's name as subtitle, while your own history clears the subtitle. The options menu
     * is then rebuilt so the groups item follows the user.
     */
    private void showUserInfo(final UserRealm user) {
        Timber.d("updateUserInfo %s", user);
        if(user == null) { return; }
        if(userSession.isViewingOtherUser()) {
            collapsingToolbarLayout.setTitle(getString(R.string.title_history));
            collapsingToolbarLayout.setSubtitle(user.getDisplayName());
        } else {
            collapsingToolbarLayout.setTitle(getString(R.string.title_my_history));
            collapsingToolbarLayout.setSubtitle(null);
        }
        invalidateOptionsMenu();
    }



}
