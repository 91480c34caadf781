/*
 * Tracks two user ids, the logged-in user and the user whose data is displayed, and pushes them
 * into RealmService's loggedInUserId and remoteUserId. Both ids start at -1, meaning no user, and
 * user lookups go to realmService.getUser with the current id.
 */
package com.zaltevex.uricacid;

import android.content.Context;
import android.content.SharedPreferences;

import timber.log.Timber;
import com.zaltevex.uricacid.db.RealmService;
import com.zaltevex.uricacid.db.UserRealm;
import com.zaltevex.uricacid.di.BerkeleyApplication;

import javax.inject.Inject;

public class UserSession {
    private static final long NO_USER_ID = -1L;

    @Inject RealmService realmService;
    @Inject SharedPreferences prefs;
    private long loggedInUserId;
    private long displayedUserId;

    public UserSession(Context context) {
        BerkeleyApplication.getComponent(context).inject(this);
        loggedInUserId = NO_USER_ID;
        displayedUserId = NO_USER_ID;
    }

    /**
     * Returns whatever realmService.getUser gives for the current id, including -1 before any id
     * is set.
     */
    public UserRealm getDisplayedUser() {
        return realmService.getUser(displayedUserId);
    }

    public UserRealm getLoggedInUser() {
        return realmService.getUser(loggedInUserId);
    }

    public void setLoggedInUserId(long loggedInUserId) {
        Timber.d("setLoggedInUserId %d", loggedInUserId);
        this.loggedInUserId = loggedInUserId;
        // This resets remoteUserId to the logged-in user, so a later setDisplayedUserId is needed
        // to point it at another user.
        realmService.loggedInUserId = loggedInUserId;
        realmService.remoteUserId = loggedInUserId;
    }

    public long getDisplayedUserId() {
        return displayedUserId;
    }

    public void setDisplayedUserId(long userId) {
        Timber.d("setDisplayedUserId %d", userId);
        displayedUserId = userId;
        // Example: with logged-in id 5, displayed id -1 gives remoteUserId 5 and displayed id 9
        // gives 9.
        realmService.remoteUserId = displayedUserId == NO_USER_ID ? loggedInUserId : displayedUserId;
    }

    /**
     * The value is autoboxed, so the result is never null; -1 stands for no user.
     */
    public Long getDisplayedUserIdBoxed() {
        return displayedUserId;
    }

    public boolean isViewingOtherUser() {
        // Compares the raw ids; right after construction both are -1, so this returns false.
        return displayedUserId != loggedInUserId;
    }
}
