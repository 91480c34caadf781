/*
 * Supplies RealmService: get() obtains a Realm and a Context from its two providers, passes both
 * to AppModule.provideRealmService and throws NullPointerException if that returns null. The Realm
 * comes from Realm.getDefaultInstance(), so AppModule's constructor must already have run
 * initRealm.
 */
package com.zaltevex.uricacid.di;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.content.Context;
import com.zaltevex.uricacid.db.RealmService;
import io.realm.Realm;
import javax.inject.Provider;

/**
 * There is no caching here: each get() creates a new RealmService, and with it a new Realm from
 * realmProvider, because provideRealm is unscoped.
 */
public final class RealmServiceFactory
        implements Factory<RealmService> {
    /**
     * Always true, so none of the three constructor checks runs.
     */
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final AppModule module;

    private final Provider<Realm> realmProvider;

    private final Provider<Context> contextProvider;

    public RealmServiceFactory(
            AppModule module,
            Provider<Realm> realmProvider,
            Provider<Context> contextProvider) {
        if (!assertionsOff) {
            if (module == null) {
                throw new AssertionError();
            }
        }
        this.module = module;
        if (!assertionsOff) {
            if (realmProvider == null) {
                throw new AssertionError();
            }
        }
        this.realmProvider = realmProvider;
        if (!assertionsOff) {
            if (contextProvider == null) {
                throw new AssertionError();
            }
        }
        this.contextProvider = contextProvider;
    }

    public RealmService provideRealmService() {
        // Java evaluates arguments left to right, so the Realm is opened before the Context is
        // requested. If opening the Realm fails, contextProvider is never called.
        return Preconditions.checkNotNull(
                module.provideRealmService(realmProvider.get(), contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<RealmService> create(
            AppModule module,
            Provider<Realm> realmProvider,
            Provider<Context> contextProvider) {
        return new RealmServiceFactory(module, realmProvider, contextProvider);
    }

    @Override
    public RealmService get() {
        return provideRealmService();
    }
}
