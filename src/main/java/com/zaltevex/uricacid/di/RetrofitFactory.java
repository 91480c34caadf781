/*
 * Supplies Retrofit: get() takes an OkHttpClient from httpClientProvider and passes it to
 * AppModule.provideRetrofit, which sets the base URL, the RxJava 2 call adapter and the Gson
 * converter. A null result throws NullPointerException. It caches nothing, so each get() builds a
 * new Retrofit and logs through Timber.
 */
package com.zaltevex.uricacid.di;

import retrofit2.Retrofit;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import okhttp3.OkHttpClient;
import javax.inject.Provider;

public final class RetrofitFactory
        implements Factory<Retrofit> {
    /**
     * Always true, so the constructor accepts null arguments without complaint.
     */
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final AppModule module;

    private final Provider<OkHttpClient> httpClientProvider;

    public RetrofitFactory(
            AppModule module,
            Provider<OkHttpClient> httpClientProvider) {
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

    public Retrofit provideRetrofit() {
        return Preconditions.checkNotNull(
                module.provideRetrofit(httpClientProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Retrofit> create(
            AppModule module,
            Provider<OkHttpClient> httpClientProvider) {
        return new RetrofitFactory(module, httpClientProvider);
    }

    @Override
    public Retrofit get() {
        return provideRetrofit();
    }
}
