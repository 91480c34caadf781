package com.zaltevex.uricacid.activity;

import com.zaltevex.uricacid.AuthManager;
import com.zaltevex.uricacid.core.ReadingSyncManager;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the injected fields of a HelpWebViewActivity, each from its provider at injection time.
 */
public final class HelpWebViewActivity_MembersInjector implements MembersInjector<HelpWebViewActivity> {
  private final Provider<ReadingSyncManager> presenterProvider;
  private final Provider<AuthManager> sessionManagerProvider;

  public HelpWebViewActivity_MembersInjector(Provider<ReadingSyncManager> presenterProvider, Provider<AuthManager> sessionManagerProvider) {
    this.presenterProvider = presenterProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public void injectMembers(HelpWebViewActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.sessionManager = sessionManagerProvider.get();
  }

  public static MembersInjector<HelpWebViewActivity> create(Provider<ReadingSyncManager> presenterProvider, Provider<AuthManager> sessionManagerProvider) {
    return new HelpWebViewActivity_MembersInjector(presenterProvider, sessionManagerProvider);
  }
}
