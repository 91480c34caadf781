/*
 * Sets AuthManager's two injected fields, prefs and eventBus, from the providers it was built
 * with. The static create method is only a wrapper around the constructor.
 */
package com.zaltevex.uricacid;

import org.greenrobot.eventbus.EventBus;
import dagger.MembersInjector;
import android.content.SharedPreferences;
import javax.inject.Provider;

public final class AuthManagerMembersInjector implements MembersInjector<AuthManager> {
  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<EventBus> eventBusProvider;

  public AuthManagerMembersInjector(
      Provider<SharedPreferences> prefsProvider,
      Provider<EventBus> eventBusProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider fails later,
    // when injectMembers calls get on it.
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<AuthManager> create(
      Provider<SharedPreferences> prefsProvider,
      Provider<EventBus> eventBusProvider) {
    return new AuthManagerMembersInjector(prefsProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(AuthManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every injection asks the providers again; whether the same instance comes back depends on
    // how each provider is bound.
    instance.prefs = prefsProvider.get();
    instance.eventBus = eventBusProvider.get();
  }
}
