/*
 * On each token refresh, injects the event bus, reads the current instance ID token and posts it
 * as a sticky event, which EventBus keeps for subscribers that register later.
 */
package com.zaltevex.uricacid.notifications;

import timber.log.Timber;

import com.zaltevex.uricacid.di.BerkeleyApplication;
import com.zaltevex.uricacid.event.PushTokenEvent;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Inject
    EventBus eventBus;

    @Override
    public void onTokenRefresh() {
        // Injection must run first, because eventBus stays null until the component fills it.
        BerkeleyApplication.getComponent(getApplicationContext()).inject(this);
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Timber.d("onTokenRefresh %s", refreshedToken);
        // The token is wrapped in a PushTokenEvent for subscribers.
        eventBus.postSticky(new PushTokenEvent(refreshedToken));
    }
}
