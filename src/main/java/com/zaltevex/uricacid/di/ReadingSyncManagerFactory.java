/*
 * Supplies ReadingSyncManager: get() takes a Context from contextProvider, passes it to
 * AppModule.provideReadingSyncManager and throws NullPointerException on a null result. No
 * instance is kept, so each get() constructs a new manager. BerkeleyApplication later calls
 * disableConnectivityReceiver on the one injected into it.
 */
package com.zaltevex.uricacid.di;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.content.Context;
import com.zaltevex.uricacid.core.ReadingSyncManager;
import javax.inject.Provider;

public final class ReadingSyncManagerFactory
        implements Factory<ReadingSyncManager> {
    /**
     * Always true, so neither constructor check runs, and a null argument only fails when get()
     * runs.
     */
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final AppModule module;

    private final Provider<Context> contextProvider;

    public ReadingSyncManagerFactory(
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

    public ReadingSyncManager provideReadingSyncManager() {
        return Preconditions.checkNotNull(
                module.provideReadingSyncManager(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ReadingSyncManager> create(
            AppModule module,
            Provider<Context> contextProvider) {
        return new ReadingSyncManagerFactory(module, contextProvider);
    }

    @Override
    public ReadingSyncManager get() {
        return provideReadingSyncManager();
    }
}
