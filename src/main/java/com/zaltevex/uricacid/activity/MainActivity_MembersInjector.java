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
  private final Provider<ReadingSyncManager> presenterProvider;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<ApiService> settingsProvider;
  private final Provider<RealmService> realmServiceProvider;
  private final Provider<AuthManager> sessionManagerProvider;
  private final Provider<UserSession> userSessionProvider;
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<AnalyticsTracker> analyticsProvider;

  public MainActivity_MembersInjector(Provider<ReadingSyncManager> presenterProvider, Provider<EventBus> eventBusProvider, Provider<ApiService> settingsProvider, Provider<RealmService> realmServiceProvider, Provider<AuthManager> sessionManagerProvider, Provider<UserSession> userSessionProvider, Provider<SharedPreferences> preferencesProvider, Provider<AnalyticsTracker> analyticsProvider) {
    this.presenterProvider = presenterProvider;
    this.eventBusProvider = eventBusProvider;
    this.settingsProvider = settingsProvider;
    this.realmServiceProvider = realmServiceProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.userSessionProvider = userSessionProvider;
    this.preferencesProvider = preferencesProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.syncManager = presenterProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.settings = settingsProvider.get();
    instance.realmService = realmServiceProvider.get();
    instance.session = sessionManagerProvider.get();
    instance.userSession = userSessionProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.analytics = analyticsProvider.get();
  }

  public static MembersInjector<MainActivity> create(Provider<ReadingSyncManager> presenterProvider, Provider<EventBus> eventBusProvider, Provider<ApiService> settingsProvider, Provider<RealmService> realmServiceProvider, Provider<AuthManager> sessionManagerProvider, Provider<UserSession> userSessionProvider, Provider<SharedPreferences> preferencesProvider, Provider<AnalyticsTracker> analyticsProvider) {
    return new MainActivity_MembersInjector(presenterProvider, eventBusProvider, settingsProvider, realmServiceProvider, sessionManagerProvider, userSessionProvider, preferencesProvider, analyticsProvider);
  }
}
