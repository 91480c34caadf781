/*
 * Gson model for a food product entry: links, store and product names, a serving size, and nested
 * unit and brand objects. It appears inside dose records and in both arrays of the sources
 * response. Its toString expands the nested unit and brand.
 */
package com.zaltevex.uricacid.model;

import com.google.gson.annotations.SerializedName;

public class BerkeleyFoodSource {

    public long id;
    @SerializedName("info_url") public String infoUrl;
    @SerializedName("store_url") public String storeUrl;
    @SerializedName("store_name") public String storeName;
    /**
     * Mapped from image_url; the field name adds product, but the JSON key does not.
     */
    @SerializedName("image_url") public String productImageUrl;
    @SerializedName("product") public String productName;
    /**
     * Stored as a double from serving_size. The unit it is measured in comes from the units object
     * below.
     */
    @SerializedName("serving_size") public double servingSize;
    public String description;
    public BerkeleyMeasurementUnit units;
    public BerkeleyFoodBrand brand;

    @Override
    public String toString() {
        return "BerkeleyFoodSource{" +
                "id=" + id +
                ", infoUrl='" + infoUrl + '\'' +
                ", storeUrl='" + storeUrl + '\'' +
                ", storeName='" + storeName + '\'' +
                ", productImageUrl='" + productImageUrl + '\'' +
                ", productName='" + productName + '\'' +
                ", servingSize=" + servingSize +
                ", description='" + description + '\'' +
                ", units=" + units +
                ", brand=" + brand +
                '}';
    }
}
