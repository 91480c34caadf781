/* Stand-in for the Samsung Camera SDK (see SCamera.java): the settings of a capture. */
package com.samsung.android.sdk.camera;

import android.graphics.Rect;
import android.hardware.camera2.params.MeteringRectangle;
import android.view.Surface;

public class SCaptureRequest {
    public static final Key<Integer> CONTROL_AF_TRIGGER = new Key<>();
    public static final Key<Rect> SCALER_CROP_REGION = new Key<>();
    public static final Key<Integer> CONTROL_MODE = new Key<>();
    public static final Key<Integer> PHASE_AF_MODE = new Key<>();
    public static final Key<Integer> CONTROL_AF_MODE = new Key<>();
    public static final Key<Float> LENS_FOCUS_DISTANCE = new Key<>();
    public static final Key<MeteringRectangle[]> CONTROL_AF_REGIONS = new Key<>();
    public static final Key<MeteringRectangle[]> CONTROL_AE_REGIONS = new Key<>();
    public static final Key<MeteringRectangle[]> CONTROL_AWB_REGIONS = new Key<>();
    public static final Key<Integer> METERING_MODE = new Key<>();
    public static final Key<Integer> JPEG_ORIENTATION = new Key<>();

    public static final class Key<T> {
    }

    /** No Samsung camera takes a request here, so its settings and targets go nowhere. */
    public static final class Builder {
        public <T> void set(Key<T> key, T value) {
        }

        public void addTarget(Surface surface) {
        }

        public SCaptureRequest build() {
            return new SCaptureRequest();
        }
    }
}
