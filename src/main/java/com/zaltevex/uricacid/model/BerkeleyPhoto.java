/*
 * Model for a photo with an id, a url and notes held as an org.json JSONArray. The fields are
 * package-private, so only code in this package can read them.
 */
package com.zaltevex.uricacid.model;

import org.json.JSONArray;

public class BerkeleyPhoto {

    long id;
    String url;
    JSONArray notes;

    @Override public String toString() {
        return "BerkeleyPhoto{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", notes=" + notes +
                '}';
    }
}
