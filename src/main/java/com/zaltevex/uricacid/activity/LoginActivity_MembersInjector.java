/*
 * Copies four objects from Dagger providers into a LoginActivity: the base-class sync manager,
 * then the auth manager, event bus and analytics tracker. The providers are held from
 * construction, and each field gets the value of one get() call made when injectMembers runs.
 */
package com.zaltevex.uricacid.activity;

import analytics.AnalyticsTracker;
import com.zaltevex.uricacid.AuthManager;
import com.zaltevex.uricacid.core.ReadingSyncManager;
import org.greenrobot.eventbus.EventBus;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the injected fields of a LoginActivity, each from its provider at injection time.
 */
public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<ReadingSyncManager> readingSyncManagerProvider;
  private final Provider<AuthManager> authManagerProvider;
  private final Provider<EventBus> eventBusProvider;
  /**
   * The order of providers in the constructor and in create() must match, since all four are
   * passed by position.
   */
  private final Provider<AnalyticsTracker> analyticsProvider;

  public LoginActivity_MembersInjector(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<AuthManager> authManagerProvider, Provider<EventBus> eventBusProvider, Provider<AnalyticsTracker> analyticsProvider) {
    this.readingSyncManagerProvider = readingSyncManagerProvider;
    this.authManagerProvider = authManagerProvider;
    this.eventBusProvider = eventBusProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // A null activity fails at once, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled base class first, then in the order the providers were given; each is
    // assigned once per call.
    instance.readingSyncManager = readingSyncManagerProvider.get();
    instance.authManager = authManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.analytics = analyticsProvider.get();
  }

  public static MembersInjector<LoginActivity> create(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<AuthManager> authManagerProvider, Provider<EventBus> eventBusProvider, Provider<AnalyticsTracker> analyticsProvider) {
    return new LoginActivity_MembersInjector(readingSyncManagerProvider, authManagerProvider, eventBusProvider, analyticsProvider);
  }
}
