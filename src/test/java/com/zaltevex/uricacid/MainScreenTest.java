/*
 * Drives MainActivity, OnboardingActivity and LoginActivity under Robolectric as a user would. It
 * checks which screen each one launches, what the history list shows, and how the app reacts to a
 * lost session, an offline login and network changes. startedScreen reads launches one at a time
 * from the activity's shadow, and results of launched screens are fed back with receiveResult.
 * Tests that need a logged-in user call signIn first. Loading happens asynchronously, so they poll
 * with await, which runs the main looper until the expected state holds.
 */
package com.zaltevex.uricacid;

import static com.zaltevex.uricacid.TestSupport.await;
import static com.zaltevex.uricacid.TestSupport.bus;
import static com.zaltevex.uricacid.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaltevex.uricacid.activity.LoginActivity;
import com.zaltevex.uricacid.activity.MainActivity;
import com.zaltevex.uricacid.activity.OnboardingActivity;
import com.zaltevex.uricacid.event.TokenErrorEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app's start and its history screen, as a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends BackendTest {

    /**
     * Pops the next launch from Robolectric's queue of started intents, so each call consumes one
     * launch. A second call gives the following launch, or null. The short class name is relative
     * to the app package, for example ".activity.LoginActivity".
     */
    private static String startedScreen(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Null means nothing was launched since the last call for this activity.
        return started == null ? null : started.getComponent().getShortClassName();
    }

    @Test
    public void firstStartShowsOnboardingThenLoginAndLaterStartsTheHistory() {
        // setup() runs create, start, postCreate, resume and visible. Without a stored login, the
        // first launch is expected to be onboarding.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // the events of this start: each application has analytics of its own
        assertTrue(com.google.firebase.analytics.FirebaseAnalytics.getInstance(first.get()).getLoggedEvents().contains("app_launch"));
        assertEquals(".activity.OnboardingActivity", startedScreen(first.get()));
        // Feeds a cancelled onboarding result back to MainActivity. Login must follow even though
        // onboarding was not finished.
        shadowOf(first.get()).receiveResult(OnboardingActivity.newIntent(first.get()), Activity.RESULT_CANCELED, null);
        assertEquals(".activity.LoginActivity", startedScreen(first.get()));
        // leaving login without logging in closes the app
        shadowOf(first.get()).receiveResult(LoginActivity.newIntent(first.get()), Activity.RESULT_CANCELED, null);
        assertTrue(first.get().isFinishing());

        // A second MainActivity in the same run skips onboarding and asks for login at once.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(".activity.LoginActivity", startedScreen(second.get()));
        signIn();
        ActivityController<MainActivity> later = Robolectric.buildActivity(MainActivity.class).setup();
        // Once signIn has stored a session, MainActivity opens no other screen.
        assertNull(startedScreen(later.get()));
    }

    @Test
    public void onboardingPagesThroughToFinishOrSkips() {
        OnboardingActivity intro = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        android.support.v4.view.ViewPager pager = intro.findViewById(R.id.pager);
        // The pager starts on page 0, where the finish button is still hidden.
        assertEquals(View.GONE, intro.findViewById(R.id.btnFinish).getVisibility());
        // Three clicks on next move the pager from page 0 to page 3, checked after each click. The
        // finish button then becomes visible on page 3.
        for (int page = 1; page < 4; page++) {
            intro.findViewById(R.id.btnNext).performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(View.VISIBLE, intro.findViewById(R.id.btnFinish).getVisibility());
        intro.findViewById(R.id.btnFinish).performClick();
        // Finishing hands RESULT_OK back to whoever started onboarding.
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());

        // recreate() destroys and rebuilds the activity, as after a configuration change. The
        // title must still come from the onboarding_title_test string afterwards.
        OnboardingActivity turned = Robolectric.buildActivity(OnboardingActivity.class).setup().recreate().get();
        assertEquals(turned.getString(R.string.onboarding_title_test), ((TextView) turned.findViewById(R.id.title)).getText().toString());

        OnboardingActivity skipped = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        // Skipping gives RESULT_CANCELED and closes the screen, the same result the first test
        // feeds to MainActivity.
        skipped.findViewById(R.id.btnSkip).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(skipped).getResultCode());
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void historyShowsCardsByDayOrTheEmptyState() {
        signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView history = main.get().findViewById(R.id.recycler_history);
        // The list fills asynchronously, so the test polls until the adapter holds three items
        // from the fetched history.
        await(() -> history.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, main.get().findViewById(R.id.empty_state).getVisibility());
        // a tap on a card opens its detail screen
        history.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        history.layout(0, 0, 1080, 1800);
        history.getChildAt(1).performClick();
        String opened = startedScreen(main.get());
        // Either detail screen is accepted, so the test does not depend on which kind of record
        // sits at position 1. The message shows what was opened on failure.
        assertTrue(opened, opened.equals(".activity.DetailActivity") || opened.equals(".activity.MealDetailActivity"));

        // Clearing the local database must empty the list and bring back the empty state view.
        TestSupport.realm().removeLocalData();
        await(() -> history.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.empty_state).getVisibility());
    }

    @Test
    public void pullToRefreshLoadsTheHistoryAgain() {
        signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SwipeRefreshLayout swipe = main.get().findViewById(R.id.swipeRefreshLayout);
        // The private mListener field is read by reflection so the test can trigger a refresh
        // without simulating a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener listener = TestSupport.field(swipe, "mListener");
        // the first fetch has answered (signIn waits for it): only the refresh fills the list again
        TestSupport.realm().removeLocalData();
        listener.onRefresh();
        RecyclerView history = main.get().findViewById(R.id.recycler_history);
        // Both conditions are needed: three items prove the refresh refilled the list, and
        // isRefreshing false proves the spinner was stopped afterwards.
        await(() -> history.getAdapter().getItemCount() == 3 && !swipe.isRefreshing());
    }

    @Test
    public void lostSessionAsksForLoginAgain() {
        signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(startedScreen(main.get()));
        // The event is posted as sticky on the app's own bus. The assertion follows without idling
        // the looper, so MainActivity must launch login during the post itself.
        bus().postSticky(new TokenErrorEvent());
        assertEquals(".activity.LoginActivity", startedScreen(main.get()));
    }

    @Test
    public void loginWhileOfflineSaysToConnect() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) login.get().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // No active network info is how the login screen is made to see the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login.get().findViewById(R.id.login_btn).performClick();
        // Idling lets the snackbar be shown before its text view is looked up by the design
        // library's id.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView message = login.get().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(login.get().getString(R.string.msg_connect_internet), message.getText().toString());
        // The login screen stays open so the user can retry once connected.
        assertTrue(!login.get().isFinishing());
    }

    @Test
    public void networkChangesAreFollowedAgainWhenTheAppComesBack() {
        signIn();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // TRIM_MEMORY_UI_HIDDEN is the signal the system sends when the app's UI is no longer
        // visible. The app is expected to stop listening for network changes then, and to start
        // again once MainActivity is set up.
        app.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertFalse(listensToTheNetwork(app));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(listensToTheNetwork(app));
    }

    /**
     * True when any receiver registered on the application is a NetworkReceiver, checked through
     * the application's shadow.
     */
    private static boolean listensToTheNetwork(android.app.Application app) {
        for (org.robolectric.shadows.ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.getBroadcastReceiver() instanceof com.zaltevex.uricacid.core.NetworkReceiver) return true;
        }
        return false;
    }
}
