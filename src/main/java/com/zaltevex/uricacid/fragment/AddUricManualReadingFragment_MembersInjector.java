/*
 * Dagger members injector that gives an AddUricManualReadingFragment its RealmService,
 * AnalyticsTracker and ReadingSyncManager. It takes the same three provider types as the meal
 * fragment's injector, but in the order realm, analytics, sync manager, in both create and the
 * constructor. injectMembers calls each provider once per fragment and writes each result directly
 * into its field.
 */
package com.zaltevex.uricacid.fragment;

import analytics.AnalyticsTracker;
import dagger.MembersInjector;

import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.db.RealmService;

import javax.inject.Provider;

public final class AddUricManualReadingFragment_MembersInjector implements MembersInjector<AddUricManualReadingFragment> {
    private static final boolean $assertionsDisabled;
    private final Provider<RealmService> realmServiceProvider;
    private final Provider<AnalyticsTracker> analyticsProvider;
    private final Provider<ReadingSyncManager> readingSyncManagerProvider;

    public static MembersInjector<AddUricManualReadingFragment> create(Provider<RealmService> realmServiceProvider, Provider<AnalyticsTracker> analyticsProvider, Provider<ReadingSyncManager> readingSyncManagerProvider) {
        return new AddUricManualReadingFragment_MembersInjector(realmServiceProvider, analyticsProvider, readingSyncManagerProvider);
    }

    @Override
    public void injectMembers(AddUricManualReadingFragment instance) {
        // A null fragment throws NullPointerException before any provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Assignments follow constructor order. A provider that throws leaves the earlier
            // fields set and the later ones untouched.
            instance.realmService = this.realmServiceProvider.get();
            instance.analytics = this.analyticsProvider.get();
            instance.readingSyncManager = this.readingSyncManagerProvider.get();
        }
    }

    public AddUricManualReadingFragment_MembersInjector(Provider<RealmService> realmServiceProvider, Provider<AnalyticsTracker> analyticsProvider, Provider<ReadingSyncManager> readingSyncManagerProvider) {
        if (!$assertionsDisabled && realmServiceProvider == null) {
            throw new AssertionError();
        } else {
            this.realmServiceProvider = realmServiceProvider;
            if (!$assertionsDisabled && analyticsProvider == null) {
                throw new AssertionError();
            } else {
                this.analyticsProvider = analyticsProvider;
                if (!$assertionsDisabled && readingSyncManagerProvider == null) {
                    throw new AssertionError();
                } else {
                    this.readingSyncManagerProvider = readingSyncManagerProvider;
                }
            }
        }
    }

    static {
        // Constant true, so the nested null checks in the constructor never fire and null
        // providers are accepted until they are used.
        $assertionsDisabled = true;
    }
}
