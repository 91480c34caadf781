/*
 * Supplies the RealmService dependency to a FoodSourceAutocompleteAdapter: create wraps a
 * provider, and each injectMembers call asks that provider for a service and stores it in the
 * adapter's package-visible field, throwing on a null adapter.
 */
package com.zaltevex.uricacid.adapter;

import com.zaltevex.uricacid.db.RealmService;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class FoodSourceAutocompleteAdapterInjector implements MembersInjector<FoodSourceAutocompleteAdapter> {
  private final Provider<RealmService> realmServiceProvider;

  public FoodSourceAutocompleteAdapterInjector(Provider<RealmService> realmServiceProvider) {  
    // With assertions disabled a null provider is accepted here and only fails when injectMembers
    // calls get on it.
    assert realmServiceProvider != null;
    this.realmServiceProvider = realmServiceProvider;
  }

  public static MembersInjector<FoodSourceAutocompleteAdapter> create(Provider<RealmService> realmServiceProvider) {  
      return new FoodSourceAutocompleteAdapterInjector(realmServiceProvider);
  }

  @Override
  public void injectMembers(FoodSourceAutocompleteAdapter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.realmService = realmServiceProvider.get();
  }
}
