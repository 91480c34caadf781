/*
 * Dagger members injector that fills an AddBloodPressureFragment's realmService and eventTracker
 * fields from two providers. The providers are fixed once, through create or the constructor. Each
 * injectMembers call then asks each provider for a value and writes it straight into the fragment,
 * so the fragment must already exist and those fields must be reachable from this package.
 */
package com.zaltevex.uricacid.fragment;

import analytics.AnalyticsTracker;
import dagger.MembersInjector;

import com.zaltevex.uricacid.db.RealmService;

import javax.inject.Provider;

public final class AddBloodPressureFragment_MembersInjector implements MembersInjector<AddBloodPressureFragment> {
    private static final boolean $assertionsDisabled;
    private final Provider<RealmService> realmServiceProvider;
    private final Provider<AnalyticsTracker> analyticsProvider;

    public static MembersInjector<AddBloodPressureFragment> create(Provider<RealmService> realmServiceProvider, Provider<AnalyticsTracker> analyticsProvider) {
        return new AddBloodPressureFragment_MembersInjector(realmServiceProvider, analyticsProvider);
    }

    @Override
    public void injectMembers(AddBloodPressureFragment instance) {
        // A null fragment is rejected before either provider is touched, so no get() call is made
        // for it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.realmService = this.realmServiceProvider.get();
            instance.eventTracker = this.analyticsProvider.get();
        }
    }

    public AddBloodPressureFragment_MembersInjector(Provider<RealmService> realmServiceProvider, Provider<AnalyticsTracker> analyticsProvider) {
        if (!$assertionsDisabled && realmServiceProvider == null) {
            throw new AssertionError();
        } else {
            this.realmServiceProvider = realmServiceProvider;
            if (!$assertionsDisabled && analyticsProvider == null) {
                throw new AssertionError();
            } else {
                this.analyticsProvider = analyticsProvider;
            }
        }
    }

    static {
        // Set to true, so each null check in the constructor is short-circuited and a null
        // provider is stored as is. It then fails only at its get() in injectMembers.
        $assertionsDisabled = true;
    }
}
