/*
 * Dagger members injector for CameraReadingBaseFragment that sets its eventBus, analytics and
 * realmService from three providers. The two camera reading fragments' injectors repeat these same
 * three assignments in the same order instead of calling this class. A new injected field on the
 * base fragment therefore needs a matching line in each of them as well.
 */
package com.zaltevex.uricacid.fragment;

import analytics.AnalyticsTracker;
import dagger.MembersInjector;

import com.zaltevex.uricacid.db.RealmService;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Provider;

public final class CameraReadingBaseFragment_MembersInjector implements MembersInjector<CameraReadingBaseFragment> {
    private static final boolean $assertionsDisabled;
    private final Provider<EventBus> eventBusProvider;
    private final Provider<AnalyticsTracker> analyticsProvider;
    private final Provider<RealmService> realmServiceProvider;

    public static MembersInjector<CameraReadingBaseFragment> create(Provider<EventBus> eventBusProvider, Provider<AnalyticsTracker> analyticsProvider, Provider<RealmService> realmServiceProvider) {
        return new CameraReadingBaseFragment_MembersInjector(eventBusProvider, analyticsProvider, realmServiceProvider);
    }

    @Override
    public void injectMembers(CameraReadingBaseFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Each get() runs on every injection, so two fragments share an EventBus, tracker or
            // realm service only if the provider hands back the same object.
            instance.eventBus = this.eventBusProvider.get();
            instance.analytics = this.analyticsProvider.get();
            instance.realmService = this.realmServiceProvider.get();
        }
    }

    public CameraReadingBaseFragment_MembersInjector(Provider<EventBus> eventBusProvider, Provider<AnalyticsTracker> analyticsProvider, Provider<RealmService> realmServiceProvider) {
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
        // Fixed to true, so a null provider passes the constructor and fails only when
        // injectMembers calls it.
        $assertionsDisabled = true;
    }
}
