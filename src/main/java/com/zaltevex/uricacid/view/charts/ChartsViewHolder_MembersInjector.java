/*
 * Dagger members injector for ChartsViewHolder, built through create or the constructor around a
 * single RealmService provider.
 */
package com.zaltevex.uricacid.view.charts;

import dagger.MembersInjector;
import com.zaltevex.uricacid.db.RealmService;

/**
 * Sets realmService on a ChartsViewHolder from the provider each time injectMembers is called.
 */
public final class ChartsViewHolder_MembersInjector implements MembersInjector<ChartsViewHolder> {
  private final javax.inject.Provider<RealmService> realmServiceProvider;

  public ChartsViewHolder_MembersInjector(javax.inject.Provider<RealmService> realmServiceProvider) {
    // Only runs when assertions are enabled, so a null provider otherwise fails at injectMembers.
    assert realmServiceProvider != null;
    this.realmServiceProvider = realmServiceProvider;
  }

  public static MembersInjector<ChartsViewHolder> create(
      javax.inject.Provider<RealmService> realmServiceProvider) {
    return new ChartsViewHolder_MembersInjector(realmServiceProvider);
  }

  @Override
  public void injectMembers(ChartsViewHolder instance) {
    // A null target fails fast instead of failing at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether the instance is shared or new each time depends on the provider.
    instance.realmService = realmServiceProvider.get();
  }
}
