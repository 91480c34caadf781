/*
 * Holds a set of camera scan and display settings as a Realm object keyed by id. It has public
 * fields along with getters and setters that only read or write them, plus a toString for logging.
 */
package com.zaltevex.uricacid.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class SettingsRealm extends RealmObject{

    /**
     * As the primary key, id must be unique among stored SettingsRealm objects, and Realm rejects
     * a second object created with the same id.
     */
    @PrimaryKey
    public long id;
    /**
     * The mode settings are plain strings, and nothing here checks their values against a fixed
     * set.
     */
    public String exposureMode;
    /**
     * The numeric settings have no unit or range checks here, so any long or double is accepted as
     * it is.
     */
    public long minimumScanTime;
    public long sampleSize;
    public long threshold;
    public String whiteBalanceMode;
    public double zoomFactor;
    public String torchMode;
    public long torchLevel;
    public boolean displayMgDl;

    public SettingsRealm() {
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getExposureMode() {
        return exposureMode;
    }

    public void setExposureMode(String exposureMode) {
        this.exposureMode = exposureMode;
    }

    public long getMinimumScanTime() {
        return minimumScanTime;
    }

    public void setMinimumScanTime(long minimumScanTime) {
        this.minimumScanTime = minimumScanTime;
    }

    public long getSampleSize() {
        return sampleSize;
    }

    public void setSampleSize(long sampleSize) {
        this.sampleSize = sampleSize;
    }

    public long getThreshold() {
        return threshold;
    }

    public void setThreshold(long threshold) {
        this.threshold = threshold;
    }

    public String getWhiteBalanceMode() {
        return whiteBalanceMode;
    }

    public void setWhiteBalanceMode(String whiteBalanceMode) {
        this.whiteBalanceMode = whiteBalanceMode;
    }

    public double getZoomFactor() {
        return zoomFactor;
    }

    public void setZoomFactor(double zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    public String getTorchMode() {
        return torchMode;
    }

    public void setTorchMode(String torchMode) {
        this.torchMode = torchMode;
    }

    public long getTorchLevel() {
        return torchLevel;
    }

    public void setTorchLevel(long torchLevel) {
        this.torchLevel = torchLevel;
    }

    public boolean isDisplayMgDl() {
        return displayMgDl;
    }

    public void setDisplayMgDl(boolean displayMgDl) {
        this.displayMgDl = displayMgDl;
    }

    /**
     * String fields are wrapped in single quotes, so a null mode prints as 'null' and an empty one
     * prints as ''.
     */
    @Override
    public String toString() {
        return "SettingsRealm{" +
                "id=" + id +
                ", exposureMode='" + exposureMode + '\'' +
                ", minimumScanTime=" + minimumScanTime +
                ", sampleSize=" + sampleSize +
                ", threshold=" + threshold +
                ", whiteBalanceMode='" + whiteBalanceMode + '\'' +
                ", zoomFactor=" + zoomFactor +
                ", torchMode='" + torchMode + '\'' +
                ", torchLevel=" + torchLevel +
                ", displayMgDl=" + displayMgDl +
                '}';
    }
}
