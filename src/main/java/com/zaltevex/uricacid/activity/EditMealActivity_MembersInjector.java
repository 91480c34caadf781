package com.zaltevex.uricacid.activity;

import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.db.RealmService;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Injects readingSyncManager, realmService and foodSourceRepository into an EditMealActivity. Only
 * two providers are kept, so the repository field is filled from the readingSyncManager provider.
 */
public final class EditMealActivity_MembersInjector implements MembersInjector<EditMealActivity> {
  private static final boolean assertionsDisabled;
  private final Provider<ReadingSyncManager> readingSyncManagerProvider;
  private final Provider<RealmService> realmServiceProvider;

  static {
    // Always true, so the provider null checks never fire.
    assertionsDisabled = true;
  }

  public EditMealActivity_MembersInjector(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<RealmService> realmServiceProvider) {
    if (!assertionsDisabled && readingSyncManagerProvider == null) {
      throw new AssertionError();
    }
    this.readingSyncManagerProvider = readingSyncManagerProvider;
    if (!assertionsDisabled && realmServiceProvider == null) {
      throw new AssertionError();
    }
    this.realmServiceProvider = realmServiceProvider;
  }

  @Override
  public void injectMembers(EditMealActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.readingSyncManager = readingSyncManagerProvider.get();
    instance.realmService = realmServiceProvider.get();
    // A second get() on the readingSyncManager provider. Whether this is the same object as
    // readingSyncManager depends on that provider's scope.
    instance.foodSourceRepository = readingSyncManagerProvider.get();
  }

  public static MembersInjector<EditMealActivity> create(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<RealmService> realmServiceProvider) {
    return new EditMealActivity_MembersInjector(readingSyncManagerProvider, realmServiceProvider);
  }
}
