/*
 * Dagger-style injector that fills six fields of a ReadingSyncManager. The constructor, usually
 * reached through create, only stores one Provider per field. Nothing is fetched until
 * injectMembers runs, which calls get() on each provider and assigns the result straight to the
 * instance's non-private fields. Until that call, those fields keep whatever value they had.
 */
package com.zaltevex.uricacid.core;

import dagger.MembersInjector;
import android.content.SharedPreferences;

import com.zaltevex.uricacid.AuthManager;
import com.zaltevex.uricacid.UserSession;
import com.zaltevex.uricacid.db.RealmService;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class ReadingSyncManagerMembersInjector implements MembersInjector<ReadingSyncManager> {
    /**
     * Held for the injector's lifetime. get() is called again on every injectMembers call, so what
     * each call receives depends on the provider's own scoping.
     */
    private final Provider<SharedPreferences> preferencesProvider;
    private final Provider<ApiService> apiProvider;
    private final Provider<AuthManager> authManagerProvider;
    private final Provider<RealmService> realmServiceProvider;
    private final Provider<UserSession> userSessionProvider;
    private final Provider<EventBus> eventBusProvider;

    public ReadingSyncManagerMembersInjector(
            Provider<SharedPreferences> preferencesProvider,
            Provider<ApiService> apiProvider,
            Provider<AuthManager> authManagerProvider,
            Provider<RealmService> realmServiceProvider,
            Provider<UserSession> userSessionProvider,
            Provider<EventBus> eventBusProvider) {
        // Because assertionsOff is always true, a null provider is stored as it is. It fails only
        // later, with a NullPointerException, when injectMembers() calls get() on it.
        if (!assertionsOff && preferencesProvider == null) {
            throw new AssertionError();
        }
        this.preferencesProvider = preferencesProvider;
        if (!assertionsOff && apiProvider == null) {
            throw new AssertionError();
        }
        this.apiProvider = apiProvider;
        if (!assertionsOff && authManagerProvider == null) {
            throw new AssertionError();
        }
        this.authManagerProvider = authManagerProvider;
        if (!assertionsOff && realmServiceProvider == null) {
            throw new AssertionError();
        }
        this.realmServiceProvider = realmServiceProvider;
        if (!assertionsOff && userSessionProvider == null) {
            throw new AssertionError();
        }
        this.userSessionProvider = userSessionProvider;
        if (!assertionsOff && eventBusProvider == null) {
            throw new AssertionError();
        }
        this.eventBusProvider = eventBusProvider;
    }

    /**
     * Static factory. It only forwards to the constructor and exposes the result as a
     * MembersInjector.
     */
    public static MembersInjector<ReadingSyncManager> create(
            Provider<SharedPreferences> preferencesProvider,
            Provider<ApiService> apiProvider,
            Provider<AuthManager> authManagerProvider,
            Provider<RealmService> realmServiceProvider,
            Provider<UserSession> userSessionProvider,
            Provider<EventBus> eventBusProvider) {
        return new ReadingSyncManagerMembersInjector(preferencesProvider, apiProvider, authManagerProvider, realmServiceProvider, userSessionProvider, eventBusProvider);
    }

    @Override
    public void injectMembers(ReadingSyncManager instance) {
        // A null instance fails here at once with a clear message, rather than on the first field
        // write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are set in this fixed order. If one provider's get() throws, the fields before it
        // are already assigned and the rest stay untouched.
        instance.preferences = preferencesProvider.get();
        // The ApiService provider fills the field named readingApi.
        instance.readingApi = apiProvider.get();
        instance.authManager = authManagerProvider.get();
        instance.realmService = realmServiceProvider.get();
        instance.userSession = userSessionProvider.get();
        instance.eventBus = eventBusProvider.get();
    }


    // the null checks in the constructor never fire
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }
}
