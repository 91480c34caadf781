/*
 * Immutable event carrying one boolean, fixed at construction and read through isEnabled.
 */
package com.zaltevex.uricacid.event.state;

public class EnableCameraEvent {
    private final boolean enabled;

    public EnableCameraEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
