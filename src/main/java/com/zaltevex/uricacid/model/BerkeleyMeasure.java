/*
 * Gson model for one blood pressure record of a user, holding ids, raw timestamp strings, an
 * archived flag and three integer readings. Field names mirror the JSON keys, except that
 * @SerializedName maps user_id, recorded and updated.
 */
package com.zaltevex.uricacid.model;

import com.google.gson.annotations.SerializedName;

/**
 * An object that represents a blood pressure measurement returned for a particular user ID
 */

public class BerkeleyMeasure {

    public long id;
    @SerializedName("user_id") public long userId;
    @SerializedName("recorded") public String dateRecorded;
    @SerializedName("updated") public String dateUpdated;
    public boolean archived;
    /**
     * When a key is missing, systolic, diastolic and pulse stay at 0, which looks the same as a
     * real zero reading.
     */
    public int systolic;
    public int diastolic;
    public int pulse;

    @Override public String toString() {
        return "BerkeleyMeasure{" +
                "id=" + id +
                ", userId=" + userId +
                ", dateRecorded='" + dateRecorded + '\'' +
                ", dateUpdated='" + dateUpdated + '\'' +
                ", archived=" + archived +
                ", systolic=" + systolic +
                ", diastolic=" + diastolic +
                ", pulse=" + pulse +
                '}';
    }
}
