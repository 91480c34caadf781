/*
 * Gson model for a measurement unit: an id, a short form from abbrev and a full name from full.
 * BerkeleyFoodSource carries one in its units field.
 */
package com.zaltevex.uricacid.model;

import com.google.gson.annotations.SerializedName;

public class BerkeleyMeasurementUnit {

    public long id;
    @SerializedName("abbrev") public String abbreviation;
    @SerializedName("full") public String fullName;

    @Override
    public String toString() {
        return "BerkeleyMeasurementUnit{" +
                "id=" + id +
                ", abbreviation='" + abbreviation + '\'' +
                ", fullName='" + fullName + '\'' +
                '}';
    }
}
