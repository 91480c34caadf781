package com.zaltevex.uricacid.di;

import com.zaltevex.uricacid.core.ApiService;
import javax.inject.Provider;

/**
 * There is no caching here: every get() calls retrofitProvider and the module again. One shared
 * instance must come from whatever wraps this factory.
 */
public final class ApiServiceFactory
        implements b.a.b_2<ApiService> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final AppModule module;

    private final Provider<f.n> retrofitProvider;

    public ApiServiceFactory(
            AppModule module,
            Provider<f.n> retrofitProvider) {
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
     * Whatever retrofitProvider returns is passed straight to the module.
     */
    public ApiService provideApiService() {
        return b.a.c_2.a(
                module.provideApiService(retrofitProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static b.a.b_2<ApiService> create(
            AppModule module,
            Provider<f.n> retrofitProvider) {
        return new ApiServiceFactory(module, retrofitProvider);
    }

    @Override
    public ApiService get() {
        return provideApiService();
    }
}
