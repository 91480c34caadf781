/*
 * Copies the sync manager and RealmService from Dagger providers into a MealDetailActivity's
 * fields. Each value comes from one get() call made when injectMembers runs.
 */
package com.zaltevex.uricacid.activity;

import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.db.RealmService;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the injected fields of a MealDetailActivity, each from its provider at injection time.
 */
public final class MealDetailActivity_MembersInjector implements MembersInjector<MealDetailActivity> {
  private final Provider<ReadingSyncManager> readingSyncManagerProvider;
  private final Provider<RealmService> realmServiceProvider;

  public MealDetailActivity_MembersInjector(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<RealmService> realmServiceProvider) {
    this.readingSyncManagerProvider = readingSyncManagerProvider;
    this.realmServiceProvider = realmServiceProvider;
  }

  @Override
  public void injectMembers(MealDetailActivity instance) {
    // A null activity fails at once, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // realmService has to be filled here for the base detail screen to load the record in
    // onCreate.
    instance.readingSyncManager = readingSyncManagerProvider.get();
    instance.realmService = realmServiceProvider.get();
  }

  public static MembersInjector<MealDetailActivity> create(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<RealmService> realmServiceProvider) {
    return new MealDetailActivity_MembersInjector(readingSyncManagerProvider, realmServiceProvider);
  }
}
