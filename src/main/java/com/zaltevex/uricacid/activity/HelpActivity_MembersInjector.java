/*
 * Copies values from five providers into the fields of a HelpActivity. The constructor stores each
 * provider, and injectMembers calls get() on each one when injection runs. Whether a field gets a
 * new or shared object therefore depends on how that provider is scoped. create is a static
 * factory that passes its arguments straight to the constructor.
 */
package com.zaltevex.uricacid.activity;

import com.zaltevex.uricacid.AuthManager;
import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.db.RealmService;

import analytics.AnalyticsTracker;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import dagger.MembersInjector;

/**
 * Injects six fields into a HelpActivity from five providers. readingSyncManager and dataRefresher
 * both come from the readingSyncManager provider.
 */
public final class HelpActivity_MembersInjector implements MembersInjector<HelpActivity> {
  private static final boolean assertionsDisabled;
  private final Provider<AnalyticsTracker> analyticsProvider;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<ReadingSyncManager> readingSyncManagerProvider;
  private final Provider<RealmService> realmServiceProvider;
  private final Provider<AuthManager> authManagerProvider;

  static {
    // Always true, so the provider null checks never fire.
    assertionsDisabled = true;
  }

  /**
   * Parameters come in a different order from the field declarations. Each parameter has its own
   * Provider type, so passing arguments in the wrong order fails to compile.
   */
  public HelpActivity_MembersInjector(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<RealmService> realmServiceProvider, Provider<AuthManager> authManagerProvider, Provider<EventBus> eventBusProvider, Provider<AnalyticsTracker> analyticsProvider) {
    // assertionsDisabled is true, so this guard never throws. A null provider is stored as is and
    // only shows up as a NullPointerException when injectMembers calls get() on it.
    if (!assertionsDisabled && readingSyncManagerProvider == null) {
      throw new AssertionError();
    }
    this.readingSyncManagerProvider = readingSyncManagerProvider;
    if (!assertionsDisabled && realmServiceProvider == null) {
      throw new AssertionError();
    }
    this.realmServiceProvider = realmServiceProvider;
    if (!assertionsDisabled && authManagerProvider == null) {
      throw new AssertionError();
    }
    this.authManagerProvider = authManagerProvider;
    if (!assertionsDisabled && eventBusProvider == null) {
      throw new AssertionError();
    }
    this.eventBusProvider = eventBusProvider;
    if (!assertionsDisabled && analyticsProvider == null) {
      throw new AssertionError();
    }
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(HelpActivity instance) {
    // A null instance fails here, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in this order. If a get() throws, the fields already assigned keep their
    // new values and the later ones keep their old values.
    instance.readingSyncManager = readingSyncManagerProvider.get();
    instance.realmService = realmServiceProvider.get();
    // A separate get() call. It yields the same object as readingSyncManager only if the provider
    // is scoped to return one instance.
    instance.dataRefresher = readingSyncManagerProvider.get();
    instance.authManager = authManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.analytics = analyticsProvider.get();
  }

  /**
   * Same as calling the constructor, with the same argument order.
   */
  public static MembersInjector<HelpActivity> create(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<RealmService> realmServiceProvider, Provider<AuthManager> authManagerProvider, Provider<EventBus> eventBusProvider, Provider<AnalyticsTracker> analyticsProvider) {
    return new HelpActivity_MembersInjector(readingSyncManagerProvider, realmServiceProvider, authManagerProvider, eventBusProvider, analyticsProvider);
  }
}
