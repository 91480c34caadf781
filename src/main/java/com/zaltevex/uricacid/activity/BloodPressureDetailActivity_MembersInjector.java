package com.zaltevex.uricacid.activity;

import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.db.RealmService;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Sets readingSyncManager and then realmService on a BloodPressureDetailActivity, from the two
 * providers given at construction.
 */
public final class BloodPressureDetailActivity_MembersInjector implements MembersInjector<BloodPressureDetailActivity> {
  private static final boolean assertionsDisabled;
  private final Provider<ReadingSyncManager> readingSyncManagerProvider;
  private final Provider<RealmService> realmServiceProvider;

  static {
    // Always true, so the provider null checks never fire.
    assertionsDisabled = true;
  }

  /**
   * Nothing is fetched here. A null provider only fails later, when injectMembers calls get() on
   * it.
   */
  public BloodPressureDetailActivity_MembersInjector(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<RealmService> realmServiceProvider) {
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
  public void injectMembers(BloodPressureDetailActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.readingSyncManager = readingSyncManagerProvider.get();
    instance.realmService = realmServiceProvider.get();
  }

  /**
   * Same as the constructor. The argument order must match it, with the readingSyncManager provider
   * first.
   */
  public static MembersInjector<BloodPressureDetailActivity> create(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<RealmService> realmServiceProvider) {
    return new BloodPressureDetailActivity_MembersInjector(readingSyncManagerProvider, realmServiceProvider);
  }
}
