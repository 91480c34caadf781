package com.zaltevex.uricacid.activity;

import com.zaltevex.uricacid.core.ReadingSyncManager;
import javax.inject.Provider;
import dagger.MembersInjector;

/**
 * Fills the readingSyncManager field of a BaseActivity. Each call pulls the value from the provider
 * at that moment.
 */
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private static final boolean assertionsDisabled;
  private final Provider<ReadingSyncManager> readingSyncManagerProvider;

  static {
    // Always true, so the provider null checks never fire.
    assertionsDisabled = true;
  }

  /**
   * Providers are only stored here. A null one shows up later, as a NullPointerException in
   * injectMembers.
   */
  public BaseActivity_MembersInjector(Provider<ReadingSyncManager> readingSyncManagerProvider) {
    if (!assertionsDisabled && readingSyncManagerProvider == null) {
      throw new AssertionError();
    }
    this.readingSyncManagerProvider = readingSyncManagerProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.readingSyncManager = readingSyncManagerProvider.get();
  }

  public static MembersInjector<BaseActivity> create(
      Provider<ReadingSyncManager> readingSyncManagerProvider) {
    return new BaseActivity_MembersInjector(readingSyncManagerProvider);
  }
}
