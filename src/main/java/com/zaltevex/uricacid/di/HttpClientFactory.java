package com.zaltevex.uricacid.di;

import d.x;
import com.zaltevex.uricacid.AuthManager;
import javax.inject.Provider;

/**
 * Each get() builds a fresh client with a fresh interceptor. Sharing one client depends on
 * whatever wraps this factory.
 */
public final class HttpClientFactory
        implements b.a.b_2<x> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final AppModule module;

    private final Provider<AuthManager> authenticationManagerProvider;

    public HttpClientFactory(
            AppModule module,
            Provider<AuthManager> authenticationManagerProvider) {
        if (!assertionsOff) {
            if (module == null) {
                throw new AssertionError();
            }
        }
        this.module = module;
        if (!assertionsOff) {
            if (authenticationManagerProvider == null) {
                throw new AssertionError();
            }
        }
        this.authenticationManagerProvider = authenticationManagerProvider;
    }

    /**
     * The AuthManager is fetched on each call, so the interceptor holds whichever instance the
     * provider hands out at that moment.
     */
    public x provideHttpClient() {
        return b.a.c_2.a(
                module.provideHttpClient(authenticationManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static b.a.b_2<x> create(
            AppModule module,
            Provider<AuthManager> authenticationManagerProvider) {
        return new HttpClientFactory(module, authenticationManagerProvider);
    }

    @Override
    public x get() {
        return provideHttpClient();
    }
}
