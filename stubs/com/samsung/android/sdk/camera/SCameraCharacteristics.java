/* Stand-in for the Samsung Camera SDK (see SCamera.java): a camera's fixed properties. */
package com.samsung.android.sdk.camera;

import android.graphics.Rect;
import android.hardware.camera2.params.StreamConfigurationMap;

import java.util.HashMap;
import java.util.Map;

public class SCameraCharacteristics {
    public static final Key<StreamConfigurationMap> SCALER_STREAM_CONFIGURATION_MAP = new Key<>();
    public static final Key<Integer> CONTROL_MAX_REGIONS_AWB = new Key<>();
    public static final Key<Integer> CONTROL_MAX_REGIONS_AE = new Key<>();
    public static final Key<Integer> CONTROL_MAX_REGIONS_AF = new Key<>();
    public static final Key<Float> SCALER_AVAILABLE_MAX_DIGITAL_ZOOM = new Key<>();
    public static final Key<Rect> SENSOR_INFO_ACTIVE_ARRAY_SIZE = new Key<>();
    public static final Key<Integer> SENSOR_ORIENTATION = new Key<>();
    public static final Key<int[]> CONTROL_AF_AVAILABLE_MODES = new Key<>();
    public static final Key<int[]> METERING_AVAILABLE_MODES = new Key<>();

    private final Map<Key<?>, Object> values = new HashMap<>();

    public static final class Key<T> {
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        // The map is never filled, so every key gives null here, where the Samsung SDK reads the
        // camera's properties.
        return (T) values.get(key);
    }
}
