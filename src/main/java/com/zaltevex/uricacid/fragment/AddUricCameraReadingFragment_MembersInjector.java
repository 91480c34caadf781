/*
 * Dagger members injector for AddUricCameraReadingFragment that takes the same three providers, in
 * the same order, as the base camera fragment's injector. injectMembers calls the event bus
 * provider twice and the analytics and realm providers once each, assigning the results straight
 * into fields. The injector caches nothing beyond the providers themselves.
 */
package com.zaltevex.uricacid.fragment;

import analytics.AnalyticsTracker;
import dagger.MembersInjector;

import com.zaltevex.uricacid.db.RealmService;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Provider;

/**
 * Dagger members injector. It assigns the three fields that
 * CameraReadingBaseFragment_MembersInjector sets, plus the base fragment's eventBus, which this
 * fragment's own eventBus hides.
 */
public final class AddUricCameraReadingFragment_MembersInjector implements MembersInjector<AddUricCameraReadingFragment> {
    private static final boolean $assertionsDisabled;
    private final Provider<EventBus> eventBusProvider;
    private final Provider<AnalyticsTracker> analyticsProvider;
    private final Provider<RealmService> realmServiceProvider;

    /**
     * Returns the injector typed as MembersInjector and forwards the three providers to the
     * constructor unchanged and in the same order.
     */
    public static MembersInjector<AddUricCameraReadingFragment> create(Provider<EventBus> eventBusProvider, Provider<AnalyticsTracker> analyticsProvider, Provider<RealmService> realmServiceProvider) {
        return new AddUricCameraReadingFragment_MembersInjector(eventBusProvider, analyticsProvider, realmServiceProvider);
    }

    @Override
    public void injectMembers(AddUricCameraReadingFragment instance) {
        // A null fragment throws NullPointerException before any provider is called, so no
        // dependency is created for it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.eventBus = this.eventBusProvider.get();
            instance.analytics = this.analyticsProvider.get();
            instance.realmService = this.realmServiceProvider.get();
            // This is a second get() call, so this fragment's eventBus and the base fragment's
            // hold the same instance only if the provider returns one shared object.
            instance.eventBus = this.eventBusProvider.get();
        }
    }

    public AddUricCameraReadingFragment_MembersInjector(Provider<EventBus> eventBusProvider, Provider<AnalyticsTracker> analyticsProvider, Provider<RealmService> realmServiceProvider) {
        if (!$assertionsDisabled && eventBusProvider == null) {
            throw new AssertionError();
        } else {
            this.eventBusProvider = eventBusProvider;
            if (!$assertionsDisabled && analyticsProvider == null) {
                throw new AssertionError();
            } else {
                this.analyticsProvider = analyticsProvider;
                if (!$assertionsDisabled && realmServiceProvider == null) {
                    throw new AssertionError();
                } else {
                    this.realmServiceProvider = realmServiceProvider;
                }
            }
        }
    }

    static {
        // Always true, so the constructor stores each provider without its null check taking
        // effect. Any failure is deferred to the first get().
        $assertionsDisabled = true;
    }
}
