/*
 * Gson model for camera settings JSON that maps snake_case keys onto camelCase fields and offers a
 * static set of fallback values. getDefaults builds a fresh instance on each call, so a caller may
 * change the result without affecting other callers.
 */
package com.zaltevex.uricacid.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model object matching settings JSON.
 */

public class BerkeleyCameraSettings {

    @SerializedName("exposure_mode") public String exposureMode;
    @SerializedName("minimum_scan_time") public long minimumScanTime;
    @SerializedName("sample_size") public long sampleSize;
    /**
     * This field has no annotation, so Gson reads it from the key named exactly threshold.
     */
    public long threshold;
    @SerializedName("white_balance_mode") public String whiteBalanceMode;
    @SerializedName("zoom_factor") public double zoomFactor;
    @SerializedName("torch_mode") public String torchMode;
    @SerializedName("torch_level") public long torchLevel;

    /**
     * These values apply only when a caller uses getDefaults. A field absent from parsed JSON
     * keeps the Java default, null or zero, instead.
     */
    public static BerkeleyCameraSettings getDefaults() {
        BerkeleyCameraSettings defaultSettings = new BerkeleyCameraSettings();
        defaultSettings.exposureMode = "continuous_auto";
        defaultSettings.minimumScanTime = 1;
        defaultSettings.sampleSize = 1;
        defaultSettings.threshold = 10;
        defaultSettings.whiteBalanceMode = "continuous_auto";
        defaultSettings.zoomFactor = 1.25;
        defaultSettings.torchMode = "off";
        defaultSettings.torchLevel = 0;

        return defaultSettings;
    }

    @Override public String toString() {
        return "BerkeleyCameraSettings{" +
                "exposureMode='" + exposureMode + '\'' +
                ", minimumScanTime=" + minimumScanTime +
                ", sampleSize='" + sampleSize + '\'' +
                ", threshold=" + threshold +
                ", whiteBalanceMode='" + whiteBalanceMode + '\'' +
                ", zoomFactor=" + zoomFactor +
                ", torchMode='" + torchMode + '\'' +
                ", torchLevel=" + torchLevel +
                '}';
    }
}
