/*
 * Supplies ApiService: get() pulls a Retrofit from retrofitProvider, lets
 * AppModule.provideApiService create the service interface from it and throws NullPointerException
 * on a null result. Nothing is cached here, so repeated get() calls create repeated service
 * objects.
 */
package com.zaltevex.uricacid.di;

import retrofit2.Retrofit;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.zaltevex.uricacid.core.ApiService;
import javax.inject.Provider;

public final class ApiServiceFactory
        implements Factory<ApiService> {
    /**
     * Always true, so the null checks below never run and a null provider fails later inside
     * get().
     */
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final AppModule module;

    private final Provider<Retrofit> retrofitProvider;

    public ApiServiceFactory(
            AppModule module,
            Provider<Retrofit> retrofitProvider) {
        if (!assertionsOff) {
            if (module == null) {
                throw new AssertionError();
            }
        }
        this.module = module;
        if (!assertionsOff) {
            if (retrofitProvider == null) {
                throw new AssertionError();
            }
        }
        this.retrofitProvider = retrofitProvider;
    }

    /**
     * The Retrofit, and through it the HTTP client, is obtained before the service is created.
     */
    public ApiService provideApiService() {
        return Preconditions.checkNotNull(
                module.provideApiService(retrofitProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ApiService> create(
            AppModule module,
            Provider<Retrofit> retrofitProvider) {
        return new ApiServiceFactory(module, retrofitProvider);
    }

    @Override
    public ApiService get() {
        return provideApiService();
    }
}
