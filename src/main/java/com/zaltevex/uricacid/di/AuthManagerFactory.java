/*
 * Supplies AuthManager: get() takes a Context from contextProvider, passes it to
 * AppModule.provideAuthManager and throws NullPointerException if that returns null. It keeps no
 * instance, so each get() makes a new AuthManager. HttpClientFactory asks a Provider<AuthManager>
 * for one each time it builds a client.
 */
package com.zaltevex.uricacid.di;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.content.Context;
import com.zaltevex.uricacid.AuthManager;
import javax.inject.Provider;

public final class AuthManagerFactory
        implements Factory<AuthManager> {
    /**
     * Always true, so the constructor never rejects a null module or provider, and the null
     * surfaces in get().
     */
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final AppModule module;

    private final Provider<Context> contextProvider;

    public AuthManagerFactory(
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

    public AuthManager provideAuthManager() {
        return Preconditions.checkNotNull(
                module.provideAuthManager(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AuthManager> create(
            AppModule module,
            Provider<Context> contextProvider) {
        return new AuthManagerFactory(module, contextProvider);
    }

    @Override
    public AuthManager get() {
        return provideAuthManager();
    }
}
