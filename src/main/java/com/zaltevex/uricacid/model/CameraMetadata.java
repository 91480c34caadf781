/*
 * Immutable snapshot of camera capture settings: ISO, exposure time in seconds, bias, zoom, and
 * red, green and blue white balance gains. A Builder collects the values through its setters, or
 * by reading a platform TotalCaptureResult or the vendor SDK's STotalCaptureResult. build then
 * copies the current values into a new object. Both process methods read the same three keys and
 * apply the same conversions, so either source yields comparable numbers. No process method reads
 * bias or zoom, so those stay 0 unless their setters are called.
 */
package com.zaltevex.uricacid.model;

import android.annotation.TargetApi;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.RggbChannelVector;

import com.samsung.android.sdk.camera.SCaptureResult;
import com.samsung.android.sdk.camera.STotalCaptureResult;

/**
 * Value object for storing captured camera metadata.
 * <p/>
 * Use {@link Builder} to process Camera 2 API and SDK objects.
 */
@TargetApi(21) public class CameraMetadata {

    private final int iso;
    /**
     * Held in seconds, not nanoseconds: process divides the sensor's nanosecond value by 1e9
     * before storing it.
     */
    private final double exposureDuration;
    private final float bias;
    private final double zoomFactor;
    private final float rGain;
    private final float gGain;
    private final float bGain;

    /**
     * Construct a new metadata object with the supplied data.
     * Please use {@link Builder} for convenience.
     */
    private CameraMetadata(int iso, double exposureDuration, float bias, double zoomFactor, float rGain, float gGain,
                           float bGain) {
        this.iso = iso;
        this.exposureDuration = exposureDuration;
        this.bias = bias;
        this.zoomFactor = zoomFactor;
        this.rGain = rGain;
        this.gGain = gGain;
        this.bGain = bGain;
    }

    public int getIso() {
        return iso;
    }

    public double getExposureDuration() {
        return exposureDuration;
    }

    public float getBias() {
        return bias;
    }

    public double getZoomFactor() {
        return zoomFactor;
    }

    public float getRgain() {
        return rGain;
    }

    public float getGgain() {
        return gGain;
    }

    public float getBgain() {
        return bGain;
    }

    @Override public String toString() {
        return "CameraMetadata{" +
                "iso=" + iso +
                ", exposureDuration=" + exposureDuration +
                ", bias=" + bias +
                ", zoomFactor=" + zoomFactor +
                ", rGain=" + rGain +
                ", gGain=" + gGain +
                ", bGain=" + bGain +
                '}';
    }

    /**
     * Builder to hold individual metadata values.
     */
    public static class Builder {
        /**
         * Builder fields start at zero. Each process call overwrites iso and exposure, and
         * overwrites the three gains only when the result carries them.
         */
        private int iso;
        private double exposureDuration;
        private float bias;
        private double zoomFactor;
        private float rGain;
        private float gGain;
        private float bGain;

        public void setIso(int iso) {
            this.iso = iso;
        }

        public void setExposureDuration(double exposureDuration) {
            this.exposureDuration = exposureDuration;
        }

        public void setBias(float bias) {
            this.bias = bias;
        }

        public void setZoomFactor(double zoomFactor) {
            this.zoomFactor = zoomFactor;
        }

        public void setrGain(float rGain) {
            this.rGain = rGain;
        }

        public void setgGain(float gGain) {
            this.gGain = gGain;
        }

        public void setbGain(float bGain) {
            this.bGain = bGain;
        }

        /**
         * Process a Camera2 API {@link TotalCaptureResult TotalCaptureResult} to record metadata.
         */
        public void process(TotalCaptureResult result) {
            // A null result counts as zero exposure, zero sensitivity and no gains, so the call
            // does not fail.
            final Long exposureTime = result == null ? Long.valueOf(0L) : result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
            final Integer sensitivity = result == null ? Integer.valueOf(0) : result.get(CaptureResult.SENSOR_SENSITIVITY);
            final RggbChannelVector gains = result == null ? null :
                    result.get(CaptureResult.COLOR_CORRECTION_GAINS);
            // A result without the sensitivity key also gives ISO 0, so 0 can mean either no
            // result or a missing value.
            setIso(sensitivity == null ? 0 : sensitivity);
            // Casting before dividing keeps the fraction. For example, 33,333,333 ns becomes about
            // 0.0333 s instead of 0.
            setExposureDuration(exposureTime == null ? 0d : (double) exposureTime / 1000000000d);
            // With no gains, the early return leaves the gain fields at zero or at whatever an
            // earlier call set.
            if (gains == null) {
                return;
            }
            setbGain(gains.getBlue());
            // The two green channels are merged by taking the larger one, so even 1.9 and odd 2.0
            // give a green gain of 2.0.
            setgGain(Math.max(gains.getGreenEven(), gains.getGreenOdd()));
            setrGain(gains.getRed());
        }

        /**
         * Process a Camera2 Samsung {@link STotalCaptureResult STotalCaptureResult} to record metadata.
         */
        public void process(STotalCaptureResult result) {
            // Follows the same rules as the platform overload: a null result yields zeros, missing
            // keys fall back to 0, nanoseconds become seconds, and the larger green gain is kept.
            final Long exposureTime = result == null ? Long.valueOf(0L) : result.get(SCaptureResult.SENSOR_EXPOSURE_TIME);
            final Integer sensitivity = result == null ? Integer.valueOf(0) : result.get(SCaptureResult.SENSOR_SENSITIVITY);
            final RggbChannelVector gains = result == null ? null :
                    result.get(SCaptureResult.COLOR_CORRECTION_GAINS);

            setIso(sensitivity == null ? 0 : sensitivity);
            setExposureDuration(exposureTime == null ? 0d : (double) exposureTime / 1000000000d);
            if (gains == null) {
                return;
            }
            setbGain(gains.getBlue());
            setgGain(Math.max(gains.getGreenEven(), gains.getGreenOdd()));
            setrGain(gains.getRed());
        }

        /**
         * Build a {@link CameraMetadata} object using the recorded values.
         */
        public CameraMetadata build() {
            // Every field is a primitive copied into the new object, so later builder changes do
            // not affect objects already built.
            return new CameraMetadata(iso, exposureDuration, bias, zoomFactor, rGain, gGain, bGain);
        }
    }
}
