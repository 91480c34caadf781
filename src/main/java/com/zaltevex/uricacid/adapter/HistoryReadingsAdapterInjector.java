/*
 * Supplies the RealmService dependency to a HistoryReadingsAdapter: create wraps a provider, and
 * each injectMembers call asks it for a service and stores it in the adapter's package-visible
 * field, throwing on a null adapter.
 */
package com.zaltevex.uricacid.adapter;

import com.zaltevex.uricacid.db.RealmService;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class HistoryReadingsAdapterInjector implements MembersInjector<HistoryReadingsAdapter> {
  private final Provider<RealmService> realmServiceProvider;

  public HistoryReadingsAdapterInjector(Provider<RealmService> realmServiceProvider) {  
    // With assertions disabled a null provider passes here and only fails at the first
    // injectMembers.
    assert realmServiceProvider != null;
    this.realmServiceProvider = realmServiceProvider;
  }

  public static MembersInjector<HistoryReadingsAdapter> create(Provider<RealmService> realmServiceProvider) {  
      return new HistoryReadingsAdapterInjector(realmServiceProvider);
  }

  @Override
  public void injectMembers(HistoryReadingsAdapter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.realmService = realmServiceProvider.get();
  }
}
