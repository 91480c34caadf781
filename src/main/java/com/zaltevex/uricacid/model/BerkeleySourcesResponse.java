/*
 * Gson model for a food source list reply with two arrays of BerkeleyFoodSource, sources and
 * recent. Its toString prints null for any absent array.
 */
package com.zaltevex.uricacid.model;

import java.util.Arrays;

public class BerkeleySourcesResponse {

    public BerkeleyFoodSource[] sources;
    public BerkeleyFoodSource[] recent;

    @Override
    public String toString() {
        return "BerkeleySourcesResponse{" +
                "sources=" + Arrays.toString(sources) +
                ", recent=" + Arrays.toString(recent) +
                '}';
    }
}
