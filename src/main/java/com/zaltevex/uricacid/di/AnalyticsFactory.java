/*
 * Supplies the AnalyticsTracker binding: get() fetches a Context from contextProvider, passes it
 * to AppModule.provideAnalytics and throws NullPointerException if the module returns null. Only
 * the module and the provider are kept, so each get() builds a new tracker, and any reuse has to
 * come from whoever holds this factory.
 */
package com.zaltevex.uricacid.di;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.content.Context;
import analytics.AnalyticsTracker;
import javax.inject.Provider;

public final class AnalyticsFactory
        implements Factory<AnalyticsTracker> {
    /**
     * Always true, so the constructor's null checks never run and a null module or provider is
     * only noticed when get() uses it.
     */
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final AppModule module;

    private final Provider<Context> contextProvider;

    public AnalyticsFactory(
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

    public AnalyticsTracker provideAnalytics() {
        return Preconditions.checkNotNull(
                module.provideAnalytics(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AnalyticsTracker> create(
            AppModule module,
            Provider<Context> contextProvider) {
        return new AnalyticsFactory(module, contextProvider);
    }

    @Override
    public AnalyticsTracker get() {
        return provideAnalytics();
    }
}
