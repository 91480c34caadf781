package com.zaltevex.uricacid.di;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import io.realm.Realm;

/**
 * This takes no providers. Each get() calls provideRealm, which calls Realm.getDefaultInstance()
 * every time, and this class keeps nothing between calls.
 */
public final class RealmFactory
        implements Factory<Realm> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final AppModule module;

    public RealmFactory(
            AppModule module) {
        if (!assertionsOff) {
            if (module == null) {
                throw new AssertionError();
            }
        }
        this.module = module;
    }

    public Realm provideRealm() {
        return Preconditions.checkNotNull(
                module.provideRealm(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Realm> create(AppModule module) {
        return new RealmFactory(module);
    }

    @Override
    public Realm get() {
        return provideRealm();
    }
}
