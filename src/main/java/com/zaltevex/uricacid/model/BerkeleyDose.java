/*
 * Gson model for one dose record of a user, with a nested BerkeleyFoodSource describing what was
 * taken. Its toString embeds that source's own toString.
 */
package com.zaltevex.uricacid.model;

import com.google.gson.annotations.SerializedName;

/**
 * An object that represents a dose log returned for a particular user ID
 */

public class BerkeleyDose {

    public long id;
    @SerializedName("user_id") public long userId;
    /**
     * Both timestamps are kept as the raw JSON strings; no parsing or time zone handling happens
     * here.
     */
    @SerializedName("recorded") public String dateRecorded;
    @SerializedName("updated") public String dateUpdated;
    public boolean archived;
    /**
     * Read from the key quantity. It is a double, so fractional servings such as 1.5 are kept.
     */
    @SerializedName("quantity") public double servingsQuantity;
    public BerkeleyFoodSource source;

    @Override public String toString() {
        return "BerkeleyDose{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", dateRecorded='" + dateRecorded + '\'' +
                ", dateUpdated='" + dateUpdated + '\'' +
                ", archived=" + archived +
                ", servingsQuantity=" + servingsQuantity +
                ", source=" + source +
                '}';
    }
}
