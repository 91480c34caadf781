/*
 * Supplies Context by calling AppModule.provideContext, which returns the application context, and
 * throws NullPointerException if that is null. It needs no other providers, while most other
 * factories here take a Provider<Context>.
 */
package com.zaltevex.uricacid.di;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.content.Context;

public final class ContextFactory
        implements Factory<Context> {
    /**
     * Always true, so a null module passes the constructor and fails only at get().
     */
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final AppModule module;

    public ContextFactory(
            AppModule module) {
        if (!assertionsOff) {
            if (module == null) {
                throw new AssertionError();
            }
        }
        this.module = module;
    }

    public Context provideContext() {
        return Preconditions.checkNotNull(
                module.provideContext(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Context> create(
            AppModule module) {
        return new ContextFactory(module);
    }

    @Override
    public Context get() {
        return provideContext();
    }
}
