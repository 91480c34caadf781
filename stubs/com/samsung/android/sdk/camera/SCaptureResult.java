/*
 * Stand-in for the Samsung Camera SDK (com.samsung.android.sdk.camera), which no registry serves
 * and which needs a Samsung device: the capture-result members the app calls.
 */
package com.samsung.android.sdk.camera;

import android.hardware.camera2.params.RggbChannelVector;

import java.util.HashMap;
import java.util.Map;

public class SCaptureResult {
    public static final Key<Long> SENSOR_EXPOSURE_TIME = new Key<>();
    public static final Key<Integer> SENSOR_SENSITIVITY = new Key<>();
    public static final Key<RggbChannelVector> COLOR_CORRECTION_GAINS = new Key<>();
    public static final Key<Integer> CONTROL_AF_STATE = new Key<>();
    public static final Key<Integer> CONTROL_AE_STATE = new Key<>();

    private final Map<Key<?>, Object> values = new HashMap<>();

    public static final class Key<T> {
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        return (T) values.get(key);
    }
}
