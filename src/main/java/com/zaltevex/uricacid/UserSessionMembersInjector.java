/*
 * Sets UserSession's two injected fields, prefs and realmService, from the providers passed to the
 * constructor or to create. injectMembers rejects a null target with a NullPointerException before
 * touching any provider.
 */
package com.zaltevex.uricacid;

import dagger.MembersInjector;
import android.content.SharedPreferences;
import com.zaltevex.uricacid.db.RealmService;
import javax.inject.Provider;

public final class UserSessionMembersInjector implements MembersInjector<UserSession> {
  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<RealmService> realmServiceProvider;

  public UserSessionMembersInjector(
      Provider<SharedPreferences> prefsProvider, Provider<RealmService> realmServiceProvider) {
    // These asserts take effect only when assertions are enabled; a null provider otherwise fails
    // at get in injectMembers.
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
    assert realmServiceProvider != null;
    this.realmServiceProvider = realmServiceProvider;
  }

  public static MembersInjector<UserSession> create(
      Provider<SharedPreferences> prefsProvider, Provider<RealmService> realmServiceProvider) {
    return new UserSessionMembersInjector(prefsProvider, realmServiceProvider);
  }

  @Override
  public void injectMembers(UserSession instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection takes a fresh get from both providers, so calling it twice may replace the
    // fields with different instances if the bindings are unscoped.
    instance.prefs = prefsProvider.get();
    instance.realmService = realmServiceProvider.get();
  }
}
