/*
 * Supplies EventBus by calling AppModule.provideEventBus, which builds a new bus on every call.
 * Two get() calls on this factory therefore yield two separate buses that do not share
 * subscribers. A null result throws NullPointerException.
 */
package com.zaltevex.uricacid.di;

import org.greenrobot.eventbus.EventBus;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class EventBusFactory
        implements Factory<EventBus> {
    /**
     * Always true, so the constructor's null check never runs.
     */
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final AppModule module;

    public EventBusFactory(
            AppModule module) {
        if (!assertionsOff) {
            if (module == null) {
                throw new AssertionError();
            }
        }
        this.module = module;
    }

    public EventBus provideEventBus() {
        return Preconditions.checkNotNull(
                module.provideEventBus(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<EventBus> create(
            AppModule module) {
        return new EventBusFactory(module);
    }

    @Override
    public EventBus get() {
        return provideEventBus();
    }
}
