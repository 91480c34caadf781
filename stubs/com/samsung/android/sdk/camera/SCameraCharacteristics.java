/* Stand-in for the Samsung Camera SDK (see SCamera.java): a camera's fixed properties. */
package com.samsung.android.sdk.camera;

import android.graphics.Rect;
import android.hardware.camera2.params.StreamConfigurationMap;

import java.util.HashMap;
import java.util.Map;

public class SCameraCharacteristics {
    public static final Key<StreamConfigurationMap> SCALER_STREAM_CONFIGURATION_MAP = new Key<>("android.scaler.streamConfigurationMap");
    public static final Key<Integer> CONTROL_MAX_REGIONS_AWB = new Key<>("android.control.maxRegionsAwb");
    public static final Key<Integer> CONTROL_MAX_REGIONS_AE = new Key<>("android.control.maxRegionsAe");
    public static final Key<Integer> CONTROL_MAX_REGIONS_AF = new Key<>("android.control.maxRegionsAf");
    public static final Key<Float> SCALER_AVAILABLE_MAX_DIGITAL_ZOOM = new Key<>("android.scaler.availableMaxDigitalZoom");
    public static final Key<Rect> SENSOR_INFO_ACTIVE_ARRAY_SIZE = new Key<>("android.sensor.info.activeArraySize");
    public static final Key<Integer> SENSOR_ORIENTATION = new Key<>("android.sensor.orientation");
    public static final Key<int[]> CONTROL_AF_AVAILABLE_MODES = new Key<>("android.control.afAvailableModes");
    public static final Key<int[]> METERING_AVAILABLE_MODES = new Key<>("samsung.metering.availableModes");

    private final Map<Key<?>, Object> values = new HashMap<>();

    public static final class Key<T> {
        private final String name;

        public Key(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        return (T) values.get(key);
    }
}
