/*
 * Copies eight objects from Dagger providers into a MainActivity's fields when injectMembers runs.
 * The providers are kept from construction, so each injection asks them again. One provider fills
 * two fields: the base-class sync manager and the activity's own syncManager.
 */
package com.zaltevex.uricacid.activity;

import analytics.AnalyticsTracker;
import android.content.SharedPreferences;
import com.zaltevex.uricacid.AuthManager;
import com.zaltevex.uricacid.UserSession;
import com.zaltevex.uricacid.core.ApiService;
import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.db.RealmService;
import org.greenrobot.eventbus.EventBus;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the injected fields of a MainActivity, each from its provider at injection time.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Serves both readingSyncManager and syncManager; there is no separate provider for the second
   * field.
   */
  private final Provider<ReadingSyncManager> readingSyncManagerProvider;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<ApiService> apiServiceProvider;
  private final Provider<RealmService> realmServiceProvider;
  private final Provider<AuthManager> authManagerProvider;
  private final Provider<UserSession> userSessionProvider;
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<AnalyticsTracker> analyticsProvider;

  public MainActivity_MembersInjector(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<EventBus> eventBusProvider, Provider<ApiService> apiServiceProvider, Provider<RealmService> realmServiceProvider, Provider<AuthManager> authManagerProvider, Provider<UserSession> userSessionProvider, Provider<SharedPreferences> preferencesProvider, Provider<AnalyticsTracker> analyticsProvider) {
    this.readingSyncManagerProvider = readingSyncManagerProvider;
    this.eventBusProvider = eventBusProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.realmServiceProvider = realmServiceProvider;
    this.authManagerProvider = authManagerProvider;
    this.userSessionProvider = userSessionProvider;
    this.preferencesProvider = preferencesProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A null activity fails at once, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base-class field is set first, then the activity's fields in declaration order.
    instance.readingSyncManager = readingSyncManagerProvider.get();
    // A second get() on the same provider; whether both fields hold one object depends on how that
    // provider is scoped.
    instance.syncManager = readingSyncManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.apiService = apiServiceProvider.get();
    instance.realmService = realmServiceProvider.get();
    instance.authManager = authManagerProvider.get();
    instance.userSession = userSessionProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.analytics = analyticsProvider.get();
  }

  public static MembersInjector<MainActivity> create(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<EventBus> eventBusProvider, Provider<ApiService> apiServiceProvider, Provider<RealmService> realmServiceProvider, Provider<AuthManager> authManagerProvider, Provider<UserSession> userSessionProvider, Provider<SharedPreferences> preferencesProvider, Provider<AnalyticsTracker> analyticsProvider) {
    return new MainActivity_MembersInjector(readingSyncManagerProvider, eventBusProvider, apiServiceProvider, realmServiceProvider, authManagerProvider, userSessionProvider, preferencesProvider, analyticsProvider);
  }
}
