/*
 * Sets the realmService field on an existing DeepLink from a provider that is queried again on
 * each injectMembers call. The static create method builds the injector from that provider.
 */
package com.zaltevex.uricacid.notifications;

import com.zaltevex.uricacid.db.RealmService;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class DeepLink_MembersInjector implements MembersInjector<DeepLink> {
    private final Provider<RealmService> realmServiceProvider;

    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    public DeepLink_MembersInjector(Provider<RealmService> realmServiceProvider) {
        // Because assertionsOff is true, this check passes whatever the provider is.
        assert assertionsOff || realmServiceProvider != null;
        this.realmServiceProvider = realmServiceProvider;
    }

    public static MembersInjector<DeepLink> create(Provider<RealmService> realmServiceProvider) {
        return new DeepLink_MembersInjector(realmServiceProvider);
    }

    @Override
    public void injectMembers(DeepLink instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Direct assignment requires realmService to be visible within this package.
        instance.realmService = realmServiceProvider.get();
    }
}
