/*
 * Gson model for one uric acid reading of a user, with the strip family, the recording mode and an
 * integer concentration. The JSON keys family, mode, recorded and updated are renamed onto the
 * field names used here.
 */
package com.zaltevex.uricacid.model;

import com.google.gson.annotations.SerializedName;

/**
 * A model object for handling uric acid readings
 */

public class BerkeleyReading {

    public long id;
    @SerializedName("user_id") public long userId;
    @SerializedName("recorded") public String dateRecorded;
    @SerializedName("updated") public String dateUpdated;
    public boolean archived;
    @SerializedName("family") public String stripFamily;
    @SerializedName("mode") public String recordingMode;
    /**
     * A missing concentration key leaves 0, which looks the same as a real zero value.
     */
    public int concentration;

    @Override public String toString() {
        return "BerkeleyReading{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", dateRecorded='" + dateRecorded + '\'' +
                ", dateUpdated='" + dateUpdated + '\'' +
                ", archived=" + archived +
                ", stripFamily='" + stripFamily + '\'' +
                ", recordingMode='" + recordingMode + '\'' +
                ", concentration=" + concentration +
                '}';
    }
}
