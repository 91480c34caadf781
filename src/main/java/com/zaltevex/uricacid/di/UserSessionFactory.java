/*
 * Supplies UserSession: get() takes a Context from contextProvider, passes it to
 * AppModule.provideUserSession and throws NullPointerException if that returns null. The factory
 * keeps no instance, so every get() builds a separate UserSession. Sharing one session depends on
 * whoever holds this factory caching the result.
 */
package com.zaltevex.uricacid.di;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.content.Context;
import com.zaltevex.uricacid.UserSession;
import javax.inject.Provider;

public final class UserSessionFactory
        implements Factory<UserSession> {
    /**
     * Always true, so a null module or provider passes the constructor and fails at get().
     */
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final AppModule module;

    private final Provider<Context> contextProvider;

    public UserSessionFactory(
            AppModule module,
            Provider<Context> contextProvider) {
        if (!assertionsOff) {
            if (module == null) {
                throw new AssertionError();
            }
        }
        this.module = module;
        if (!assertionsOff) {
            if (contextProvider == null) {
                throw new AssertionError();
            }
        }
        this.contextProvider = contextProvider;
    }

    public UserSession provideUserSession() {
        return Preconditions.checkNotNull(
                module.provideUserSession(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UserSession> create(
            AppModule module,
            Provider<Context> contextProvider) {
        return new UserSessionFactory(module, contextProvider);
    }

    @Override
    public UserSession get() {
        return provideUserSession();
    }
}
