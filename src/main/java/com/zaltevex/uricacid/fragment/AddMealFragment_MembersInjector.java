/*
 * Dagger members injector that supplies an AddMealFragment with a RealmService, a
 * ReadingSyncManager and an AnalyticsTracker. The three providers are fixed at construction,
 * directly or through create. Every injectMembers call pulls one value from each provider and
 * assigns it to the matching field. Because get() is called afresh each time, whether repeated
 * injections share instances depends on the providers alone.
 */
package com.zaltevex.uricacid.fragment;

import analytics.AnalyticsTracker;
import dagger.MembersInjector;

import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.db.RealmService;

import javax.inject.Provider;

public final class AddMealFragment_MembersInjector implements MembersInjector<AddMealFragment> {
    private static final boolean $assertionsDisabled;
    private final Provider<RealmService> realmServiceProvider;
    private final Provider<ReadingSyncManager> readingSyncManagerProvider;
    private final Provider<AnalyticsTracker> analyticsProvider;

    public static MembersInjector<AddMealFragment> create(Provider<RealmService> realmServiceProvider, Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<AnalyticsTracker> analyticsProvider) {
        return new AddMealFragment_MembersInjector(realmServiceProvider, readingSyncManagerProvider, analyticsProvider);
    }

    @Override
    public void injectMembers(AddMealFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Fields are filled in provider order: realm, sync manager, then analytics. If one
            // get() throws, the fields before it are already set and the later ones keep their
            // previous values.
            instance.realmService = this.realmServiceProvider.get();
            instance.readingSyncManager = this.readingSyncManagerProvider.get();
            instance.analyticsTracker = this.analyticsProvider.get();
        }
    }

    public AddMealFragment_MembersInjector(Provider<RealmService> realmServiceProvider, Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<AnalyticsTracker> analyticsProvider) {
        if (!$assertionsDisabled && realmServiceProvider == null) {
            throw new AssertionError();
        } else {
            this.realmServiceProvider = realmServiceProvider;
            if (!$assertionsDisabled && readingSyncManagerProvider == null) {
                throw new AssertionError();
            } else {
                this.readingSyncManagerProvider = readingSyncManagerProvider;
                if (!$assertionsDisabled && analyticsProvider == null) {
                    throw new AssertionError();
                } else {
                    this.analyticsProvider = analyticsProvider;
                }
            }
        }
    }

    static {
        // Fixed to true, so none of the three nested null checks in the constructor ever throws
        // and every provider is stored regardless.
        $assertionsDisabled = true;
    }
}
