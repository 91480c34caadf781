/*
 * Stores one reading in Realm: the strip family, concentration and recording mode, followed by the
 * camera settings, white-balance and target colours, scan rectangle and scan statistics captured
 * for it, plus paths to a full and a cropped photo. Every field except id and the scan value has a
 * package-private setter, so only code in this package can fill a reading, while outside callers
 * can read everything and change just those two.
 */
package com.zaltevex.uricacid.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ReadingRealm extends RealmObject {

    /**
     * Primary key: each stored reading needs an id unique among readings.
     */
    @PrimaryKey
    private long id;
    private String stripFamily;
    private int concentration;
    private String recordingMode;
    private int cameraIso;
    private double cameraExposureDuration;
    private double cameraBias;
    private double cameraZoomFactor;
    /**
     * Java bytes are signed, so a 0–255 channel value stored here comes back negative above 127.
     * Storing 200 reads back as -56, and a caller wanting the unsigned value must mask it: -56 &
     * 0xFF gives 200. The same holds for the other five colour bytes.
     */
    private byte cameraWbGainR;
    private byte cameraWbGainG;
    private byte cameraWbGainB;
    private byte cameraTargetR;
    private byte cameraTargetG;
    private byte cameraTargetB;
    /**
     * Origin of the scan rectangle. Together with width and height below, it describes the area,
     * and all four default to 0 until set.
     */
    private int cameraScanAreaX;
    private int cameraScanAreaY;
    private int cameraScanAreaWidth;
    private int cameraScanAreaHeight;
    /**
     * Unset numeric fields stay 0, so a zero here cannot be told apart from a scan that was never
     * timed.
     */
    private long cameraScanTimeMillis;
    private int cameraScanResetCount;
    private int cameraScanFailureCount;
    /**
     * Unlike the other camera fields, this one has a public setter, so code outside the package
     * can update it after the reading exists.
     */
    private int cameraScanValue;
    /**
     * Photo paths are plain strings and stay null when not set; nothing here checks that a file
     * exists at them.
     */
    private String fullPhotoPath;
    private String croppedPhotoPath;

    /**
     * Public no-argument constructor that Realm needs to create instances when reading stored
     * objects.
     */
    public ReadingRealm() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStripFamily() {
        return stripFamily;
    }

    void setStripFamily(String stripFamily) {
        this.stripFamily = stripFamily;
    }

    public int getConcentration() {
        return concentration;
    }

    void setConcentration(int concentration) {
        this.concentration = concentration;
    }

    public String getRecordingMode() {
        return recordingMode;
    }

    void setRecordingMode(String recordingMode) {
        this.recordingMode = recordingMode;
    }

    public int getCameraIso() {
        return cameraIso;
    }

    void setCameraIso(int cameraIso) {
        this.cameraIso = cameraIso;
    }

    public double getCameraExposureDuration() {
        return cameraExposureDuration;
    }

    void setCameraExposureDuration(double cameraExposureDuration) {
        this.cameraExposureDuration = cameraExposureDuration;
    }

    public double getCameraBias() {
        return cameraBias;
    }

    void setCameraBias(double cameraBias) {
        this.cameraBias = cameraBias;
    }

    public double getCameraZoomFactor() {
        return cameraZoomFactor;
    }

    void setCameraZoomFactor(double cameraZoomFactor) {
        this.cameraZoomFactor = cameraZoomFactor;
    }

    public byte getCameraWbGainR() {
        return cameraWbGainR;
    }

    void setCameraWbGainR(byte cameraWbGainR) {
        this.cameraWbGainR = cameraWbGainR;
    }

    public byte getCameraWbGainG() {
        return cameraWbGainG;
    }

    void setCameraWbGainG(byte cameraWbGainG) {
        this.cameraWbGainG = cameraWbGainG;
    }

    public byte getCameraWbGainB() {
        return cameraWbGainB;
    }

    void setCameraWbGainB(byte cameraWbGainB) {
        this.cameraWbGainB = cameraWbGainB;
    }

    public byte getCameraTargetR() {
        return cameraTargetR;
    }

    void setCameraTargetR(byte cameraTargetR) {
        this.cameraTargetR = cameraTargetR;
    }

    public byte getCameraTargetG() {
        return cameraTargetG;
    }

    void setCameraTargetG(byte cameraTargetG) {
        this.cameraTargetG = cameraTargetG;
    }

    public byte getCameraTargetB() {
        return cameraTargetB;
    }

    void setCameraTargetB(byte cameraTargetB) {
        this.cameraTargetB = cameraTargetB;
    }

    public int getCameraScanAreaX() {
        return cameraScanAreaX;
    }

    void setCameraScanAreaX(int cameraScanAreaX) {
        this.cameraScanAreaX = cameraScanAreaX;
    }

    public int getCameraScanAreaY() {
        return cameraScanAreaY;
    }

    void setCameraScanAreaY(int cameraScanAreaY) {
        this.cameraScanAreaY = cameraScanAreaY;
    }

    public int getCameraScanAreaWidth() {
        return cameraScanAreaWidth;
    }

    void setCameraScanAreaWidth(int cameraScanAreaWidth) {
        this.cameraScanAreaWidth = cameraScanAreaWidth;
    }

    public int getCameraScanAreaHeight() {
        return cameraScanAreaHeight;
    }

    void setCameraScanAreaHeight(int cameraScanAreaHeight) {
        this.cameraScanAreaHeight = cameraScanAreaHeight;
    }

    public long getCameraScanTimeMillis() {
        return cameraScanTimeMillis;
    }

    void setCameraScanTimeMillis(long cameraScanTimeMillis) {
        this.cameraScanTimeMillis = cameraScanTimeMillis;
    }

    public int getCameraScanResetCount() {
        return cameraScanResetCount;
    }

    void setCameraScanResetCount(int cameraScanResetCount) {
        this.cameraScanResetCount = cameraScanResetCount;
    }

    public int getCameraScanFailureCount() {
        return cameraScanFailureCount;
    }

    void setCameraScanFailureCount(int cameraScanFailureCount) {
        this.cameraScanFailureCount = cameraScanFailureCount;
    }

    public int getCameraScanValue() {
        return cameraScanValue;
    }

    public void setCameraScanValue(int cameraScanValue) {
        this.cameraScanValue = cameraScanValue;
    }

    public String getFullPhotoPath() {
        return fullPhotoPath;
    }

    void setFullPhotoPath(String fullPhotoPath) {
        this.fullPhotoPath = fullPhotoPath;
    }

    public String getCroppedPhotoPath() {
        return croppedPhotoPath;
    }

    void setCroppedPhotoPath(String croppedPhotoPath) {
        this.croppedPhotoPath = croppedPhotoPath;
    }
}
