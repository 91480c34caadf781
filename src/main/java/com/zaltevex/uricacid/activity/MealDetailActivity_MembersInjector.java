package com.zaltevex.uricacid.activity;

import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.db.RealmService;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the injected fields of a MealDetailActivity, each from its provider at injection time.
 */
public final class MealDetailActivity_MembersInjector implements MembersInjector<MealDetailActivity> {
  private final Provider<ReadingSyncManager> presenterProvider;
  private final Provider<RealmService> realmServiceProvider;

  public MealDetailActivity_MembersInjector(Provider<ReadingSyncManager> presenterProvider, Provider<RealmService> realmServiceProvider) {
    this.presenterProvider = presenterProvider;
    this.realmServiceProvider = realmServiceProvider;
  }

  @Override
  public void injectMembers(MealDetailActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.realmService = realmServiceProvider.get();
  }

  public static MembersInjector<MealDetailActivity> create(Provider<ReadingSyncManager> presenterProvider, Provider<RealmService> realmServiceProvider) {
    return new MealDetailActivity_MembersInjector(presenterProvider, realmServiceProvider);
  }
}
