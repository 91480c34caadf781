/*
 * Supplies OkHttpClient: get() fetches an AuthManager from authManagerProvider and hands it to
 * AppModule.provideHttpClient, which adds AuthInterceptor. A null result throws
 * NullPointerException. Nothing is cached, so each get() builds a new client with its own
 * connection pool.
 */
package com.zaltevex.uricacid.di;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import okhttp3.OkHttpClient;
import com.zaltevex.uricacid.AuthManager;
import javax.inject.Provider;

public final class HttpClientFactory
        implements Factory<OkHttpClient> {
    /**
     * Always true, which leaves the constructor's null checks inactive.
     */
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final AppModule module;

    private final Provider<AuthManager> authManagerProvider;

    public HttpClientFactory(
            AppModule module,
            Provider<AuthManager> authManagerProvider) {
        if (!assertionsOff) {
            if (module == null) {
                throw new AssertionError();
            }
        }
        this.module = module;
        if (!assertionsOff) {
            if (authManagerProvider == null) {
                throw new AssertionError();
            }
        }
        this.authManagerProvider = authManagerProvider;
    }

    public OkHttpClient provideHttpClient() {
        // The AuthManager is requested before the client is built, so a failure in
        // authManagerProvider stops the build.
        return Preconditions.checkNotNull(
                module.provideHttpClient(authManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<OkHttpClient> create(
            AppModule module,
            Provider<AuthManager> authManagerProvider) {
        return new HttpClientFactory(module, authManagerProvider);
    }

    @Override
    public OkHttpClient get() {
        return provideHttpClient();
    }
}
