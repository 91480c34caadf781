/*
 * Dagger members injector that writes TestStripCameraView's eventBus field from an EventBus
 * provider. create and the constructor only store the provider. Each injectMembers call asks the
 * provider again and rejects a null instance with a NullPointerException.
 */
package com.zaltevex.uricacid.view;

import dagger.MembersInjector;
import org.greenrobot.eventbus.EventBus;

public final class TestStripCameraView_MembersInjector implements MembersInjector<TestStripCameraView> {
    private final javax.inject.Provider<EventBus> eventBusProvider;

    public TestStripCameraView_MembersInjector(
            javax.inject.Provider<EventBus> eventBusProvider) {
        // Checked only when Java assertions are enabled.
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }

    public static MembersInjector<TestStripCameraView> create(
            javax.inject.Provider<EventBus> eventBusProvider) {
        return new TestStripCameraView_MembersInjector(eventBusProvider);
    }

    @Override
    public void injectMembers(TestStripCameraView instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider decides whether each view gets a shared or a new EventBus.
        instance.eventBus = eventBusProvider.get();
    }
}
