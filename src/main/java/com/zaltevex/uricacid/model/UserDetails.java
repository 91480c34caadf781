/*
 * Holds one user's profile as Gson maps it from JSON, including an address object and a
 * group-owner flag; toString prints every field.
 */
package com.zaltevex.uricacid.model;

import com.google.gson.annotations.SerializedName;

public class UserDetails {
    public long id;
    /**
     * SerializedName binds the snake_case JSON key to this field; fields without the annotation
     * use their own names as keys.
     */
    @SerializedName("first_name")
    public String firstName;
    @SerializedName("last_name")
    public String lastName;
    public String username;
    @SerializedName("profile_url")
    public String profileUrl;
    public String email;
    @SerializedName("group_owner")
    public boolean groupOwner;
    public UserAddress address;

    @Override
    public String toString() {
        return "UserDetails{" +
                "id=" + id +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", username='" + username + '\'' +
                ", profileUrl='" + profileUrl + '\'' +
                ", email='" + email + '\'' +
                ", groupOwner=" + groupOwner +
                ", address=" + address +
                '}';
    }
}
