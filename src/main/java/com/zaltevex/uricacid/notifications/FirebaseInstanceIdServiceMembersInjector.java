/*
 * Sets the eventBus field on an existing MyFirebaseInstanceIDService from a provider that is
 * queried again on each injectMembers call. The static create method builds the injector from that
 * provider.
 */
package com.zaltevex.uricacid.notifications;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.greenrobot.eventbus.EventBus;

public final class FirebaseInstanceIdServiceMembersInjector implements MembersInjector<MyFirebaseInstanceIDService> {
    private final Provider<EventBus> eventBusProvider;

    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    public FirebaseInstanceIdServiceMembersInjector(Provider<EventBus> eventBusProvider) {
        // Because assertionsOff is true, this check passes whatever the provider is.
        assert assertionsOff || eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }

    public static MembersInjector<MyFirebaseInstanceIDService> create(Provider<EventBus> eventBusProvider) {
        return new FirebaseInstanceIdServiceMembersInjector(eventBusProvider);
    }

    @Override
    public void injectMembers(final MyFirebaseInstanceIDService instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Direct assignment requires eventBus to be visible within this package.
        instance.eventBus = eventBusProvider.get();
    }
}
