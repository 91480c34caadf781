/*
 * Gson model for one named group of help menu items. Its toString uses Arrays.toString, which
 * prints null when items is absent.
 */
package com.zaltevex.uricacid.model;

import java.util.Arrays;

public class BerkeleyHelpMenuGroup {

    public String name;
    public BerkeleyHelpMenuItem[] items;

    @Override public String toString() {
        return "BerkeleyHelpMenuGroup{" +
                "name='" + name + '\'' +
                ", items=" + Arrays.toString(items) +
                '}';
    }
}
