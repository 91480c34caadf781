/*
 * Tests login, token renewal and record upload through the app's own ReadingSyncManager,
 * AuthManager and RealmService, reached by reflection through TestSupport. Each test starts with
 * signIn, which logs in and waits until the first sync has answered, or deliberately skips it. The
 * tests then compare the local database with what BackendServer stored, polling with await because
 * every network answer arrives asynchronously on the main looper. Expected values such as user 1,
 * reading 1000 and five food sources come from the data the backend starts with.
 */
package com.zaltevex.uricacid;

import static com.zaltevex.uricacid.TestSupport.auth;
import static com.zaltevex.uricacid.TestSupport.await;
import static com.zaltevex.uricacid.TestSupport.bus;
import static com.zaltevex.uricacid.TestSupport.realm;
import static com.zaltevex.uricacid.TestSupport.session;
import static com.zaltevex.uricacid.TestSupport.signIn;
import static com.zaltevex.uricacid.TestSupport.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.auth0.android.result.Credentials;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zaltevex.uricacid.db.ReadingWrapperRealm;
import com.zaltevex.uricacid.db.RealmService;
import com.zaltevex.uricacid.event.TokenErrorEvent;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login, the session and the sync, from ReadingSyncManager and AuthManager against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends BackendTest {

    @Test
    public void loginStoresTokensAndFetchesEverything() {
        signIn();
        assertTrue(auth().hasRefreshToken());
        assertTrue(auth().isTokenValid());
        RealmService db = realm();
        // User 1 is Ann Lee on the server, so the first word of the display name is "Ann".
        assertEquals("Ann", db.getUser(1).getDisplayName().split(" ")[0]);
        // A tip for 300 exists because the settings answer has a tip covering 250 to 399. The
        // server's catalogue holds five food sources.
        await(() -> db.getSettings() != null && db.getRandomTip(300) != null && db.getFoodSources().size() == 5);
        // Reading 1000 is user 1's reading on the server. User 2 is only known through the group
        // user 1 owns.
        await(() -> db.getReadingRealmRemoteId(1000) != null && db.getUser(2) != null);
        // 325 is the concentration stored with reading 1000 on the server.
        assertEquals(325, db.getReadingRealmRemoteId(1000).getNoReading().getConcentration());
        // Registering the Firebase token is a separate POST to /v1/token, so it is awaited on its
        // own. Its "address" field must equal the device token.
        await(() -> !backend.pushTokens().isEmpty());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), backend.pushTokens().get(0).get("address"));
    }

    @Test
    public void uploadsNewEditedAndDeletedRecordsAndKeepsTheAnswers() {
        signIn();
        RealmService db = realm();
        ReadingWrapperRealm added = db.persistBloodPressure(131, 86, new Date());
        // The remote id stays 0 until the server answers the upload. Server ids start at 1000, so
        // any answered upload passes.
        await(() -> db.getReadingRealm(added.getId()).getRemoteId() > 0);
        long remoteId = db.getReadingRealm(added.getId()).getRemoteId();
        // The server stores systolic as an Integer, so this compares boxed 131 with the stored
        // value.
        assertEquals(131, serverRecord(remoteId).get("systolic"));

        db.updateBloodPressure(db.getReadingRealm(added.getId()), 140, 90, new Date());
        // The comparison is written as Integer.valueOf(140).equals(...) because serverRecord may
        // give null before the update arrives.
        await(() -> Integer.valueOf(140).equals(serverRecord(remoteId).get("systolic")));
        // The local modified flag clears only after the server has answered the update.
        await(() -> !db.getReadingRealm(added.getId()).isModifiedLocally());

        db.markReadingForDeletion(db.getReadingRealm(added.getId()));
        // On the server a delete only sets archived to true, so the record can still be found by
        // serverRecord.
        await(() -> Boolean.TRUE.equals(serverRecord(remoteId).get("archived")));
        await(() -> !db.getReadingRealm(added.getId()).isModifiedLocally());
    }

    /**
     * Works on copies from backend.records(1), so each poll must call it again to see new server
     * state. An unknown id gives an empty map, so get returns null instead of failing.
     */
    private static Map<String, Object> serverRecord(long id) {
        for (Map<String, Object> r : backend.records(1)) if (((Number) r.get("id")).longValue() == id) return r;
        return java.util.Collections.emptyMap();
    }

    @Test
    public void expiredSessionIsRenewedAndSyncedAgain() {
        signIn();
        await(() -> realm().getReadingRealmRemoteId(1001) != null);
        String oldToken = auth().getIdToken();
        // The logged-in user id is cleared so that the wait at the end can tell the renewed sync
        // set it back to 1.
        realm().loggedInUserId = -1;
        // an ID token the backend refuses, and a session past its expiry
        auth().saveCredentials(new Credentials("eyJhbGciOiJub25lIn0.eyJzdWIiOiIxIiwiZXhwIjoxfQ.", "old", "Bearer", null, -60L));
        assertFalse(auth().isTokenValid());
        // The fetch meets a session that is no longer valid. The following waits pass only once a
        // new ID token, different from the one signIn obtained, has been stored.
        sync().fetchHistory();
        await(() -> auth().isTokenValid());
        assertNotEquals(oldToken, auth().getIdToken());
        await(() -> realm().loggedInUserId == 1);
    }

    @Test
    public void failedRenewalOrNoSessionAsksForLogin() {
        // no session at all: the backend refuses the call and the app asks for a login
        sync().fetchHistory();
        await(() -> bus().getStickyEvent(TokenErrorEvent.class) != null);
        // Clearing the sticky event keeps the second wait from passing on the first event.
        bus().removeAllStickyEvents();

        // a session whose refresh token the sign-in service does not know
        auth().saveCredentials(new Credentials("eyJhbGciOiJub25lIn0.eyJzdWIiOiIxIiwiZXhwIjoxfQ.", "old", "Bearer", "unknown", -60L));
        sync().fetchHistory();
        await(() -> bus().getStickyEvent(TokenErrorEvent.class) != null);
        assertFalse(auth().isTokenValid());
    }

    @Test
    public void recordsMadeOfflineAreSentWhenTheNetworkComesBack() {
        signIn();
        // Offline is simulated by a disconnected Wi-Fi network and a CONNECTIVITY_ACTION
        // broadcast.
        TestSupport.setOnline(false);
        ReadingWrapperRealm offline = realm().persistBloodPressure(118, 77, new Date());
        // Half a second of idling with remote id still 0 shows nothing was uploaded while offline.
        TestSupport.idleFor(500);
        assertEquals(0, realm().getReadingRealm(offline.getId()).getRemoteId());

        TestSupport.setOnline(true);
        // Only the network coming back triggers the pending upload.
        await(() -> realm().getReadingRealm(offline.getId()).getRemoteId() > 0);
        List<Map<String, Object>> stored = backend.records(1);
        // The server appends records in arrival order, so the newest upload is the last one in the
        // list.
        assertEquals(118, stored.get(stored.size() - 1).get("systolic"));
        assertNotNull(session().getLoggedInUser());
    }
}
