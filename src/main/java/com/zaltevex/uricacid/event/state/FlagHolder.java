package com.zaltevex.uricacid.event.state;

/**
 * Immutable boolean flag that never changes after construction.
 */
public class FlagHolder {
    private final boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
