/*
 * Gson model for paging data on a list response: total items, the current page, the page count
 * from pages and the page size from size. The fields are package-private, and toString is the only
 * way this class exposes them.
 */
package com.zaltevex.uricacid.model;

import com.google.gson.annotations.SerializedName;

/**
 * A meta object defining properties of a response
 */

public class BerkeleyResponseMeta {

    int total;
    int page;
    @SerializedName("pages") int pageCount;
    @SerializedName("size") int pageSize;

    @Override public String toString() {
        return "BerkeleyResponseMeta{" +
                "total=" + total +
                ", page=" + page +
                ", pageCount=" + pageCount +
                ", pageSize=" + pageSize +
                '}';
    }
}
