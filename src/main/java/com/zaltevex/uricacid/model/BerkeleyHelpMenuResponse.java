/*
 * Gson model for the top-level help menu reply, an array of BerkeleyHelpMenuGroup read from the
 * key menu.
 */
package com.zaltevex.uricacid.model;

import java.util.Arrays;

public class BerkeleyHelpMenuResponse {

    public BerkeleyHelpMenuGroup[] menu;

    @Override public String toString() {
        return "BerkeleyHelpMenuResponse{" +
                "menu=" + Arrays.toString(menu) +
                '}';
    }
}
