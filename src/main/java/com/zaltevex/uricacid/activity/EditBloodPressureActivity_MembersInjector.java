package com.zaltevex.uricacid.activity;

import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.db.RealmService;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Sets readingSyncManager and then realmService on an EditBloodPressureActivity, each taken from
 * its provider when injectMembers runs.
 */
public final class EditBloodPressureActivity_MembersInjector implements MembersInjector<EditBloodPressureActivity> {
  private static final boolean assertionsDisabled;
  private final Provider<ReadingSyncManager> readingSyncManagerProvider;
  private final Provider<RealmService> realmServiceProvider;

  static {
    // Always true, so the provider null checks never fire.
    assertionsDisabled = true;
  }

  /**
   * Only stores the providers. A null provider is not rejected here and fails at the first
   * injection.
   */
  public EditBloodPressureActivity_MembersInjector(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<RealmService> realmServiceProvider) {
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
  public void injectMembers(EditBloodPressureActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.readingSyncManager = readingSyncManagerProvider.get();
    instance.realmService = realmServiceProvider.get();
  }

  /**
   * Same as the constructor. Keep the readingSyncManager provider first, since both parameters are
   * providers.
   */
  public static MembersInjector<EditBloodPressureActivity> create(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<RealmService> realmServiceProvider) {
    return new EditBloodPressureActivity_MembersInjector(readingSyncManagerProvider, realmServiceProvider);
  }
}
