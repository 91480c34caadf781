package com.zaltevex.uricacid.activity;

import com.zaltevex.uricacid.core.ReadingSyncManager;
import javax.inject.Provider;
import dagger.MembersInjector;

/**
 * Fills the presenter field of a BaseActivity. Each call pulls the value from the provider at that
 * moment.
 */
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private static final boolean assertionsDisabled;
  private final Provider<ReadingSyncManager> presenterProvider;

  static {
    // Always true, so the provider null checks never fire.
    assertionsDisabled = true;
  }

  /**
   * Providers are only stored here. A null one shows up later, as a NullPointerException in
   * injectMembers.
   */
  public BaseActivity_MembersInjector(Provider<ReadingSyncManager> presenterProvider) {
    if (!assertionsDisabled && presenterProvider == null) {
      throw new AssertionError();
    }
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<BaseActivity> create(
      Provider<ReadingSyncManager> presenterProvider) {
    return new BaseActivity_MembersInjector(presenterProvider);
  }
}
