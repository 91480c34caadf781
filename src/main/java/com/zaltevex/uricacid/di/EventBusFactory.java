package com.zaltevex.uricacid.di;

/**
 * Each get() calls the module again and takes no inputs. Only the module's builder chain decides
 * the result, and this class adds no caching.
 */
public final class EventBusFactory
        implements b.a.b_2<org.greenrobot.eventbus.c_2> {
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

    public org.greenrobot.eventbus.c_2 provideEventBus() {
        return b.a.c_2.a(
                module.provideEventBus(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static b.a.b_2<org.greenrobot.eventbus.c_2> create(
            AppModule module) {
        return new EventBusFactory(module);
    }

    @Override
    public org.greenrobot.eventbus.c_2 get() {
        return provideEventBus();
    }
}
