/*
 * Supplies the RealmService dependency to a ChartsAdapter after construction: create wraps a
 * provider, and each injectMembers call asks that provider for a service and writes it into the
 * adapter's package-visible field.
 */
package com.zaltevex.uricacid.adapter;

import com.zaltevex.uricacid.db.RealmService;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects ChartsAdapter: its realmService field comes from the provider on each injectMembers
 * call.
 */
public final class ChartsAdapter_MembersInjector implements MembersInjector<ChartsAdapter> {
  private final Provider<RealmService> realmServiceProvider;

  public ChartsAdapter_MembersInjector(Provider<RealmService> realmServiceProvider) {  
    // The assert only runs when assertions are enabled; otherwise a null provider is stored and
    // the failure appears as a NullPointerException at the first injectMembers.
    assert realmServiceProvider != null;
    this.realmServiceProvider = realmServiceProvider;
  }

  public static MembersInjector<ChartsAdapter> create(Provider<RealmService> realmServiceProvider) {  
      return new ChartsAdapter_MembersInjector(realmServiceProvider);
  }

  @Override
  public void injectMembers(ChartsAdapter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.realmService = realmServiceProvider.get();
  }
}
