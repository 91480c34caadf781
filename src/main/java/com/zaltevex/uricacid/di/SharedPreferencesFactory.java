/*
 * Supplies SharedPreferences: get() takes a Context from contextProvider and lets
 * AppModule.provideSharedPreferences open the private "uric_acid" file, throwing
 * NullPointerException on a null result. Each get() asks the Context again, but Android returns
 * the same SharedPreferences object for the same file name within a process, so edits stay shared.
 */
package com.zaltevex.uricacid.di;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

public final class SharedPreferencesFactory
        implements Factory<SharedPreferences> {
    /**
     * Always true, so the constructor's null checks are skipped.
     */
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final AppModule module;

    private final Provider<Context> contextProvider;

    public SharedPreferencesFactory(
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

    public SharedPreferences provideSharedPreferences() {
        return Preconditions.checkNotNull(
                module.provideSharedPreferences(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SharedPreferences> create(
            AppModule module,
            Provider<Context> contextProvider) {
        return new SharedPreferencesFactory(module, contextProvider);
    }

    @Override
    public SharedPreferences get() {
        return provideSharedPreferences();
    }
}
