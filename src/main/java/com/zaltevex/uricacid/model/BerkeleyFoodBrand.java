/*
 * Gson model for a food brand with an id and a name. It is nested inside BerkeleyFoodSource and
 * printed by that class's toString.
 */
package com.zaltevex.uricacid.model;

/**
 * Food source brand object
 */

public class BerkeleyFoodBrand {

    public long id;
    public String name;

    @Override
    public String toString() {
        return "BerkeleyFoodBrand{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
