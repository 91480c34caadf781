/*
 * Copies two objects from Dagger providers into the activity's package-visible fields: the sync
 * manager its base class reads and the event bus. Each field gets the value of one get() call,
 * made when injectMembers runs.
 */
package com.zaltevex.uricacid.activity;

import com.zaltevex.uricacid.core.ReadingSyncManager;
import org.greenrobot.eventbus.EventBus;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the injected fields of a AddReadingActivity, each from its provider at injection time.
 */
public final class AddReadingActivity_MembersInjector implements MembersInjector<AddReadingActivity> {
  private final Provider<ReadingSyncManager> readingSyncManagerProvider;
  private final Provider<EventBus> eventBusProvider;

  public AddReadingActivity_MembersInjector(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<EventBus> eventBusProvider) {
    this.readingSyncManagerProvider = readingSyncManagerProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public void injectMembers(AddReadingActivity instance) {
    // A null activity fails at once, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base-class field is filled first and the activity's own field second; neither field is
    // read in between.
    instance.readingSyncManager = readingSyncManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
  }

  public static MembersInjector<AddReadingActivity> create(Provider<ReadingSyncManager> readingSyncManagerProvider, Provider<EventBus> eventBusProvider) {
    return new AddReadingActivity_MembersInjector(readingSyncManagerProvider, eventBusProvider);
  }
}
