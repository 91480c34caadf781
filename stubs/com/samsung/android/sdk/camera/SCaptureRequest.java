/* Stand-in for the Samsung Camera SDK (see SCamera.java): the settings of a capture. */
package com.samsung.android.sdk.camera;

import android.graphics.Rect;
import android.hardware.camera2.params.MeteringRectangle;
import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SCaptureRequest {
    public static final Key<Integer> CONTROL_AF_TRIGGER = new Key<>("android.control.afTrigger");
    public static final Key<Rect> SCALER_CROP_REGION = new Key<>("android.scaler.cropRegion");
    public static final Key<Integer> CONTROL_MODE = new Key<>("android.control.mode");
    public static final Key<Integer> PHASE_AF_MODE = new Key<>("samsung.control.phaseAfMode");
    public static final Key<Integer> CONTROL_AF_MODE = new Key<>("android.control.afMode");
    public static final Key<Float> LENS_FOCUS_DISTANCE = new Key<>("android.lens.focusDistance");
    public static final Key<MeteringRectangle[]> CONTROL_AF_REGIONS = new Key<>("android.control.afRegions");
    public static final Key<MeteringRectangle[]> CONTROL_AE_REGIONS = new Key<>("android.control.aeRegions");
    public static final Key<MeteringRectangle[]> CONTROL_AWB_REGIONS = new Key<>("android.control.awbRegions");
    public static final Key<Integer> METERING_MODE = new Key<>("samsung.control.meteringMode");
    public static final Key<Integer> JPEG_ORIENTATION = new Key<>("android.jpeg.orientation");

    private final Map<Key<?>, Object> values;
    private final List<Surface> targets;

    SCaptureRequest(Map<Key<?>, Object> values, List<Surface> targets) {
        this.values = values;
        this.targets = targets;
    }

    public static final class Key<T> {
        private final String name;

        public Key(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static final class Builder {
        private final Map<Key<?>, Object> values = new HashMap<>();
        private final List<Surface> targets = new ArrayList<>();

        public <T> void set(Key<T> key, T value) {
            values.put(key, value);
        }

        public void addTarget(Surface surface) {
            targets.add(surface);
        }

        public SCaptureRequest build() {
            return new SCaptureRequest(new HashMap<>(values), new ArrayList<>(targets));
        }
    }
}
