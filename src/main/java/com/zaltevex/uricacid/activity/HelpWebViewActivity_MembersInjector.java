/*
 * Copies the sync manager and the auth manager from Dagger providers into a HelpWebViewActivity's
 * fields. Each value comes from one get() call made when injectMembers runs.
 */
package com.zaltevex.uricacid.activity;

import com.zaltevex.uricacid.AuthManager;
import com.zaltevex.uricacid.core.ReadingSyncManager;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the injected fields of a HelpWebViewActivity, each from its provider at injection time.
 */
public final class HelpWebViewActivity_MembersInjector implements MembersInjector<HelpWebViewActivity> {
  private final Provider<ReadingSyncManager> readingSyncManagerProvider;
  private final Provider<AuthManager> authManagerProvider;

  public HelpWebViewActivity_MembersInjector(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<AuthManager> authManagerProvider) {
    this.readingSyncManagerProvider = readingSyncManagerProvider;
    this.authManagerProvider = authManagerProvider;
  }

  @Override
  public void injectMembers(HelpWebViewActivity instance) {
    // A null activity fails at once, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base-class field is set before the activity's own field, each from its own provider.
    instance.readingSyncManager = readingSyncManagerProvider.get();
    instance.authManager = authManagerProvider.get();
  }

  public static MembersInjector<HelpWebViewActivity> create(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<AuthManager> authManagerProvider) {
    return new HelpWebViewActivity_MembersInjector(readingSyncManagerProvider, authManagerProvider);
  }
}
