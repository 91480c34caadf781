package com.zaltevex.uricacid.di;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.content.Context;
import com.zaltevex.uricacid.AuthManager;
import javax.inject.Provider;

/**
 * There is no caching here: each get() builds a new AuthManager through the module. A shared
 * instance depends on the wrapper, not on this class.
 */
public final class AuthenticationManagerFactory
        implements Factory<AuthManager> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final AppModule module;

    private final Provider<Context> contextProvider;

    public AuthenticationManagerFactory(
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

    /**
     * The context comes from contextProvider at call time, not at construction, so the provider is
     * only consulted when an AuthManager is requested.
     */
    public AuthManager provideAuthenticationManager() {
        return Preconditions.checkNotNull(
                module.provideAuthenticationManager(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AuthManager> create(
            AppModule module,
            Provider<Context> contextProvider) {
        return new AuthenticationManagerFactory(module, contextProvider);
    }

    @Override
    public AuthManager get() {
        return provideAuthenticationManager();
    }
}
