package com.zaltevex.uricacid.fragment;

import analytics.AnalyticsTracker;
import dagger.MembersInjector;

import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.db.RealmService;

import javax.inject.Provider;

/**
 * Dagger members injector for AddMealFragment. create() and the constructor take the providers in
 * the same positional order.
 */
public final class AddMealFragment_MembersInjector implements MembersInjector<AddMealFragment> {
    private static final boolean $assertionsDisabled;
    private final Provider<RealmService> realmServiceProvider;
    private final Provider<ReadingSyncManager> foodSourceProvider;
    private final Provider<AnalyticsTracker> optionsProvider;

    public static MembersInjector<AddMealFragment> create(Provider<RealmService> realmServiceProvider, Provider<ReadingSyncManager> foodSourceProvider, Provider<AnalyticsTracker> optionsProvider) {
        return new AddMealFragment_MembersInjector(realmServiceProvider, foodSourceProvider, optionsProvider);
    }

    @Override
    public void injectMembers(AddMealFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Each get() runs on every injection, in this order. A throwing provider leaves the
            // earlier fields set.
            instance.realmService = this.realmServiceProvider.get();
            instance.eventTracker = this.foodSourceProvider.get();
            instance.analyticsTracker = this.optionsProvider.get();
        }
    }

    public AddMealFragment_MembersInjector(Provider<RealmService> realmServiceProvider, Provider<ReadingSyncManager> foodSourceProvider, Provider<AnalyticsTracker> optionsProvider) {
        // $assertionsDisabled is fixed at true, so these checks are skipped and a null provider
        // only fails when injectMembers calls get().
        if (!$assertionsDisabled && realmServiceProvider == null) {
            throw new AssertionError();
        } else {
            this.realmServiceProvider = realmServiceProvider;
            if (!$assertionsDisabled && foodSourceProvider == null) {
                throw new AssertionError();
            } else {
                this.foodSourceProvider = foodSourceProvider;
                if (!$assertionsDisabled && optionsProvider == null) {
                    throw new AssertionError();
                } else {
                    this.optionsProvider = optionsProvider;
                }
            }
        }
    }

    static {
        $assertionsDisabled = true;
    }
}
