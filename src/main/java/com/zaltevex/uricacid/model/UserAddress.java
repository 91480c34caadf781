/*
 * Holds the five parts of a postal address as public strings. Gson's @SerializedName binds the two
 * address lines to snake_case JSON keys, and the other three fields use their own names.
 */
package com.zaltevex.uricacid.model;

import com.google.gson.annotations.SerializedName;

/**
 * The postal address inside the user details.
 */
public class UserAddress {
    @SerializedName("address_line_one")
    public String addressLineOne;
    @SerializedName("address_line_two")
    public String addressLineTwo;
    public String city;
    public String state;
    public String zip;

    @Override
    public String toString() {
        // A null field prints as 'null' inside its quotes.
        return "UserAddress{" +
                "addressLineOne='" + addressLineOne + '\'' +
                ", addressLineTwo='" + addressLineTwo + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", zip='" + zip + '\'' +
                '}';
    }
}
