package com.zaltevex.uricacid.activity;

import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.db.RealmService;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Sets readingSyncManager and then realmService on a DetailActivity, each taken from its provider
 * at injection time.
 */
public final class DetailActivity_MembersInjector implements MembersInjector<DetailActivity> {
  private static final boolean assertionsDisabled;
  private final Provider<ReadingSyncManager> readingSyncManagerProvider;
  private final Provider<RealmService> realmServiceProvider;

  static {
    // Always true, so the provider null checks never fire.
    assertionsDisabled = true;
  }

  /**
   * Providers are kept as given. A null one is not caught here and fails on its first get().
   */
  public DetailActivity_MembersInjector(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<RealmService> realmServiceProvider) {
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
  public void injectMembers(DetailActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.readingSyncManager = readingSyncManagerProvider.get();
    instance.realmService = realmServiceProvider.get();
  }

  /**
   * Same as calling the constructor, so argument order is readingSyncManager provider, then realm
   * service provider.
   */
  public static MembersInjector<DetailActivity> create(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<RealmService> realmServiceProvider) {
    return new DetailActivity_MembersInjector(readingSyncManagerProvider, realmServiceProvider);
  }
}
