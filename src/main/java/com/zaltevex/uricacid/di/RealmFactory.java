package com.zaltevex.uricacid.di;

import io.realm.t;

/**
 * This takes no providers. Each get() calls provideRealm, which calls t.k() every time, and this
 * class keeps nothing between calls.
 */
public final class RealmFactory
        implements b.a.b_2<t> {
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

    public t provideRealm() {
        return b.a.c_2.a(
                module.provideRealm(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static b.a.b_2<t> create(AppModule module) {
        return new RealmFactory(module);
    }

    @Override
    public t get() {
        return provideRealm();
    }
}
