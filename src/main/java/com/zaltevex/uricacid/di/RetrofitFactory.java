package com.zaltevex.uricacid.di;

import d.x;
import javax.inject.Provider;

/**
 * There is no caching here: each get() pulls a client from httpClientProvider and builds a new
 * instance through the module. Sharing relies on whatever wraps this factory.
 */
public final class RetrofitFactory
        implements b.a.b_2<f.n> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final AppModule module;

    private final Provider<x> httpClientProvider;

    public RetrofitFactory(
            AppModule module,
            Provider<x> httpClientProvider) {
        if (!assertionsOff) {
            if (module == null) {
                throw new AssertionError();
            }
        }
        this.module = module;
        if (!assertionsOff) {
            if (httpClientProvider == null) {
                throw new AssertionError();
            }
        }
        this.httpClientProvider = httpClientProvider;
    }

    /**
     * The client is fetched on every call, never at construction.
     */
    public f.n provideRetrofit() {
        return b.a.c_2.a(
                module.provideRetrofit(httpClientProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static b.a.b_2<f.n> create(
            AppModule module,
            Provider<x> httpClientProvider) {
        return new RetrofitFactory(module, httpClientProvider);
    }

    @Override
    public f.n get() {
        return provideRetrofit();
    }
}
