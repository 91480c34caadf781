package com.zaltevex.uricacid.di;

import dagger.MembersInjector;
import analytics.AnalyticsTracker;
import com.zaltevex.uricacid.core.ReadingSyncManager;
import javax.inject.Provider;

/**
 * This class sits in BerkeleyApplication's package because readingSyncManager and analytics have
 * package access. Moving either class breaks these field writes.
 */
public final class BerkeleyApplicationMembersInjector
        implements MembersInjector<BerkeleyApplication> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final Provider<ReadingSyncManager> readingSyncManagerProvider;

    private final Provider<AnalyticsTracker> analyticsProvider;

    public BerkeleyApplicationMembersInjector(
            Provider<ReadingSyncManager> readingSyncManagerProvider,
            Provider<AnalyticsTracker> analyticsProvider) {
        if (!assertionsOff) {
            if (readingSyncManagerProvider == null) {
                throw new AssertionError();
            }
        }
        this.readingSyncManagerProvider = readingSyncManagerProvider;
        if (!assertionsOff) {
            if (analyticsProvider == null) {
                throw new AssertionError();
            }
        }
        this.analyticsProvider = analyticsProvider;
    }

    public static MembersInjector<BerkeleyApplication> create(
            Provider<ReadingSyncManager> readingSyncManagerProvider,
            Provider<AnalyticsTracker> analyticsProvider) {
        return new BerkeleyApplicationMembersInjector(readingSyncManagerProvider, analyticsProvider);
    }

    @Override
    public void injectMembers(BerkeleyApplication instance) {
        // A null instance is rejected before any provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are set in this order, so if analyticsProvider throws, readingSyncManager is
        // already assigned while analytics keeps its old value.
        instance.readingSyncManager = readingSyncManagerProvider.get();
        instance.analytics = analyticsProvider.get();
    }
}
