/*
 * Holds a group's id, name and member profiles; toString prints the members through
 * Arrays.toString, which writes null when the array is absent.
 */
package com.zaltevex.uricacid.model;

import java.util.Arrays;

public class UserGroup {
    public long id;
    public String name;
    public UserDetails[] members;

    @Override
    public String toString() {
        return "UserGroup{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", members=" + Arrays.toString(members) +
                '}';
    }
}
