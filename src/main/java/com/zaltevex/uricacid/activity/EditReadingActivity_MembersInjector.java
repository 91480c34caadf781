package com.zaltevex.uricacid.activity;

import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.db.RealmService;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Sets readingSyncManager and then realmService on an EditReadingActivity, each taken from its
 * provider when injectMembers runs.
 */
public final class EditReadingActivity_MembersInjector implements MembersInjector<EditReadingActivity> {
  private static final boolean assertionsDisabled;
  private final Provider<ReadingSyncManager> readingSyncManagerProvider;
  private final Provider<RealmService> realmServiceProvider;

  static {
    // Always true, so the provider null checks never fire.
    assertionsDisabled = true;
  }

  /**
   * Stores the providers only. A null provider is not caught here and fails on its first get().
   */
  public EditReadingActivity_MembersInjector(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<RealmService> realmServiceProvider) {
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
  public void injectMembers(EditReadingActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.readingSyncManager = readingSyncManagerProvider.get();
    instance.realmService = realmServiceProvider.get();
  }

  /**
   * Same as the constructor, with the readingSyncManager provider first and then the realm service
   * provider.
   */
  public static MembersInjector<EditReadingActivity> create(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<RealmService> realmServiceProvider) {
    return new EditReadingActivity_MembersInjector(readingSyncManagerProvider, realmServiceProvider);
  }
}
