/*
 * Copies the sync manager, RealmService and UserSession from Dagger providers into a
 * UserGroupsActivity's fields. The providers are held from construction, and each field gets the
 * value of one get() call made when injectMembers runs.
 */
package com.zaltevex.uricacid.activity;

import com.zaltevex.uricacid.UserSession;
import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.db.RealmService;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the injected fields of a UserGroupsActivity, each from its provider at injection time.
 */
public final class UserGroupsActivity_MembersInjector implements MembersInjector<UserGroupsActivity> {
  /**
   * The first provider fills the base-class field; the other two fill the activity's own fields,
   * in the same order in the constructor and create().
   */
  private final Provider<ReadingSyncManager> readingSyncManagerProvider;
  private final Provider<RealmService> realmServiceProvider;
  private final Provider<UserSession> userSessionProvider;

  public UserGroupsActivity_MembersInjector(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<RealmService> realmServiceProvider, Provider<UserSession> userSessionProvider) {
    this.readingSyncManagerProvider = readingSyncManagerProvider;
    this.realmServiceProvider = realmServiceProvider;
    this.userSessionProvider = userSessionProvider;
  }

  @Override
  public void injectMembers(UserGroupsActivity instance) {
    // A null activity fails at once, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set base class first; nothing is read until all three are assigned.
    instance.readingSyncManager = readingSyncManagerProvider.get();
    instance.realmService = realmServiceProvider.get();
    instance.userSession = userSessionProvider.get();
  }

  public static MembersInjector<UserGroupsActivity> create(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<RealmService> realmServiceProvider, Provider<UserSession> userSessionProvider) {
    return new UserGroupsActivity_MembersInjector(readingSyncManagerProvider, realmServiceProvider, userSessionProvider);
  }
}
