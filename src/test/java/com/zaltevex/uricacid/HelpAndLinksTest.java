/*
 * Checks the menus and the ways into the app from outside it, with Robolectric against the backend
 * from BackendTest and signIn run before each test. Menu tests open HelpActivity as the help menu
 * (false) or the account menu (true). They force the RecyclerView to lay out so its rows exist,
 * then read or tap rows by their text. Other tests follow the intents a screen starts, deep-link
 * URIs turned into pending intents, and push messages turned into notifications. The last test
 * checks that a refreshed push token is registered with the backend.
 */
package com.zaltevex.uricacid;

import static com.zaltevex.uricacid.TestSupport.await;
import static com.zaltevex.uricacid.TestSupport.realm;
import static com.zaltevex.uricacid.TestSupport.session;
import static com.zaltevex.uricacid.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.zaltevex.uricacid.activity.HelpActivity;
import com.zaltevex.uricacid.activity.HelpWebViewActivity;
import com.zaltevex.uricacid.activity.MainActivity;
import com.zaltevex.uricacid.activity.ResupplyActivity;
import com.zaltevex.uricacid.activity.UserGroupsActivity;
import com.zaltevex.uricacid.notifications.BFitUAMessagingService;
import com.zaltevex.uricacid.notifications.DeepLink;
import com.zaltevex.uricacid.notifications.MyFirebaseInstanceIDService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The help and account menus, help pages, groups, resupply, deep links and push messages. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndLinksTest extends BackendTest {

    /**
     * Each test needs a signed-in session; the menus, history and groups read here come from it.
     */
    @Before
    public void signInWithMenus() {
        signIn();
    }

    /**
     * Opens HelpActivity with the account flag. Idling the looper lets the menu query's first
     * emission reach the list before its rows are read.
     */
    private static HelpActivity menu(boolean account) {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, HelpActivity.newIntent(RuntimeEnvironment.getApplication(), account)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return help;
    }

    /** Taps the row of the menu whose text is given. */
    private static void tap(HelpActivity help, String text) {
        // A RecyclerView creates no child views until it is measured and laid out. The 5000-pixel
        // height leaves room for rows further down the list to be bound too.
        RecyclerView list = help.findViewById(R.id.help_menu_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        // Rows are matched by their whole text and the first match is clicked. The looper is idled
        // so that what the click causes, such as a started activity or a dialog, exists when the
        // helper returns.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            if (row.getText().toString().equals(text)) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // When no row has that text the test fails, instead of silently clicking nothing.
        throw new AssertionError("no row " + text);
    }

    private static String rows(HelpActivity help) {
        RecyclerView list = help.findViewById(R.id.help_menu_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        StringBuilder texts = new StringBuilder();
        // Joining the texts with '|' keeps their order, so a contains check can require a group
        // title directly followed by its items.
        for (int i = 0; i < list.getChildCount(); i++) texts.append(((TextView) list.getChildAt(i)).getText()).append('|');
        return texts.toString();
    }

    @Test
    public void helpAndAccountMenusShowTheirGroups() {
        String help = rows(menu(false));
        // The help menu lists Help followed by its two items, and the account group My Devices
        // stays out of it.
        assertTrue(help, help.contains("Help|Reading a strip|Order test strips|"));
        assertFalse(help.contains("My Devices"));
        String account = rows(menu(true));
        assertTrue(account, account.contains("My Devices|Strip reader|"));
        assertTrue(account, account.contains("Logout"));
    }

    @Test
    public void switchesUnitsForTheHistory() {
        HelpActivity account = menu(true);
        // Tapping the mg/dL item stores the choice. A history screen opened afterwards shows its
        // values in mg/dL, with the second row reading 5.5.
        tap(account, "mg/dL");
        assertTrue(realm().getSettings().isDisplayMgDl());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView history = main.get().findViewById(R.id.recycler_history);
        // Waits for the three records of the signed-in history before laying the list out.
        await(() -> history.getAdapter().getItemCount() == 3);
        history.measure(0, 0);
        history.layout(0, 0, 1000, 3000);
        TextView value = history.getChildAt(1).findViewById(R.id.label_numeric_value);
        assertEquals("5.5", value.getText().toString());
    }

    @Test
    public void logoutWarnsAboutUnsyncedRecordsAndWipesThem() {
        // While offline, the new reading cannot sync, so logout finds an unsynced record and shows
        // the unsynced warning.
        TestSupport.setOnline(false);
        realm().persistManualReading(com.zaltevex.uricacid.model.UricConcentration.LOW, new java.util.Date());
        HelpActivity account = menu(true);
        tap(account, "Logout");
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(account.getString(R.string.msg_logout_unsynced_confirmation), message.getText().toString());
        // Confirming logs out: the screen sets result 1010 for its caller, both tokens are
        // cleared, and the local data is wiped, so no unsynced reading remains.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1010, shadowOf(account).getResultCode());
        assertFalse(TestSupport.auth().hasRefreshToken());
        assertEquals(null, TestSupport.auth().getIdToken());
        assertTrue(realm().areAllReadingsSynced());
    }

    @Test
    public void opensAHelpPageWithTheBearerToken() {
        ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class, HelpActivity.newIntent(RuntimeEnvironment.getApplication(), false)).setup();
        HelpActivity help = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The row starts HelpWebViewActivity, which loads the page URL with the user's id token
        // sent as a bearer Authorization header.
        tap(help, "Reading a strip");
        Intent page = shadowOf(help).getNextStartedActivity();
        HelpWebViewActivity web = Robolectric.buildActivity(HelpWebViewActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1/help/strip", shadowOf(view).getLastLoadedUrl());
        assertEquals("Bearer " + TestSupport.auth().getIdToken(), shadowOf(view).getLastAdditionalHttpHeaders().get("Authorization"));
        // back from the page, the menu follows its data again
        controller.pause().resume();
        // A replacement menu with a single FAQ item is saved; after idling, the rows show it under
        // Help.
        realm().saveHelpMenu(TestSupport.GSON.fromJson("[{'name':'Help','items':[{'name':'FAQ','url':'http://x/faq'}]}]", com.zaltevex.uricacid.model.BerkeleyHelpMenuGroup[].class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows(help), rows(help).contains("Help|FAQ|"));
    }

    @Test
    public void groupOwnerChoosesAMembersRecords() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The groups action starts UserGroupsActivity. The test builds that activity from the
        // captured intent itself.
        shadowOf(main.get()).clickMenuItem(R.id.action_groups);
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        UserGroupsActivity groups = Robolectric.buildActivity(UserGroupsActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = groups.findViewById(R.id.groups_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicking the member row that starts with Bob chooses that member. The screen returns
            // RESULT_OK and the session's displayed user becomes 2.
            if (((TextView) list.getChildAt(i)).getText().toString().startsWith("Bob")) list.getChildAt(i).performClick();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(groups).getResultCode());
        assertEquals(2, session().getDisplayedUserId());
        // MainActivity is handed the result directly. Its history then reloads for the member and
        // shows 2 records, including remote 1002.
        shadowOf(main.get()).receiveResult(opened, Activity.RESULT_OK, null);
        RecyclerView history = main.get().findViewById(R.id.recycler_history);
        await(() -> history.getAdapter().getItemCount() == 2 && realm().getReadingRealmRemoteId(1002) != null);
    }

    @Test
    public void ordersTestStrips() {
        ResupplyActivity resupply = Robolectric.buildActivity(ResupplyActivity.class).setup().get();
        // The order button starts an ACTION_VIEW intent, pointing at the uric-acid resupply
        // address.
        resupply.findViewById(R.id.btnOrder).performClick();
        Intent web = shadowOf(resupply).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://m.staging.vendor.example/resupply/uric_acid", web.getDataString());
    }

    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String[][] links = {{"readings", "MainActivity"}, {"groups", "UserGroupsActivity"}, {"settings", "HelpActivity"},
                {"help", "HelpActivity"}, {"resupply", "ResupplyActivity"}, {"recordBloodPressure", "AddReadingActivity"},
                {"recordReading", "AddReadingActivity"}, {"recordManualReading", "AddReadingActivity"}, {"recordMeal", "AddReadingActivity"},
                {"readingDetails/1000", "DetailActivity"}, {"readingDetails/1001", "MealDetailActivity"}};
        // Every path under the app's open URI must be recognised. A pending intent can hold a back
        // stack, so its last saved intent is the screen that opens. readingDetails picks the
        // screen by record kind: 1000 is a reading and 1001 is a meal.
        for (String[] link : links) {
            DeepLink deepLink = new DeepLink(app, Uri.parse("uricacid://open/" + link[0]), true);
            assertTrue(link[0], deepLink.hasKind());
            Intent opened = shadowOf(deepLink.createPendingIntent(app)).getSavedIntents()[shadowOf(deepLink.createPendingIntent(app)).getSavedIntents().length - 1];
            assertEquals(link[0], link[1], opened.getComponent().getShortClassName().replace(".activity.", ""));
        }
        // A URI without the recognised prefix has no kind, while the https form with the app name
        // as its host is accepted.
        assertFalse(new DeepLink(app, Uri.parse("elsewhere/help"), false).hasKind());
        assertTrue(new DeepLink(app, Uri.parse("https://uricacid/help"), false).hasKind());
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensItsLink() {
        Map<String, String> data = new HashMap<>();
        data.put("twi_title", "Time to test");
        data.put("twi_body", "Scan a strip today");
        data.put("link", "uricacid/recordReading");
        // The title, body and link keys of the data payload become the notification's text and the
        // target opened when it is tapped.
        Robolectric.setupService(BFitUAMessagingService.class).onMessageReceived(new RemoteMessage("push", data, null));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Time to test", shadowOf(shown).getContentTitle().toString());
        assertEquals("Scan a strip today", shadowOf(shown).getContentText().toString());
        PendingIntent open = shown.contentIntent;
        // The content intent opens a stack whose top is AddReadingActivity, as the recordReading
        // link names.
        Intent[] stack = shadowOf(open).getSavedIntents();
        assertEquals(".activity.AddReadingActivity", stack[stack.length - 1].getComponent().getShortClassName());
    }

    @Test
    public void pushMessageWithOnlyANotificationPayloadShowsIt() {
        // A message with an empty data map and only a notification payload still produces a
        // notification with that title and body.
        RemoteMessage.Notification payload = new RemoteMessage.Notification() {
            @Override public String getTitle() { return "Time to test"; }
            @Override public String getBody() { return "Scan a strip today"; }
            @Override public String getSound() { return null; }
            @Override public Uri getLink() { return Uri.parse("uricacid/recordReading"); }
        };
        Robolectric.setupService(BFitUAMessagingService.class).onMessageReceived(new RemoteMessage("push", new HashMap<>(), payload));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Time to test", shadowOf(shown).getContentTitle().toString());
        assertEquals("Scan a strip today", shadowOf(shown).getContentText().toString());
    }

    @Test
    public void refreshedPushTokenIsRegistered() {
        // Deleting the instance id forces a new token. onTokenRefresh must send it, and the test
        // waits until the backend holds a push token whose address equals the current one.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        await(() -> backend.pushTokens().stream().anyMatch(t -> FirebaseInstanceId.getInstance().getToken().equals(t.get("address"))));
    }
}
