/*
 * Gson model for a single help menu entry: a name, a url and an auth string, all kept as raw
 * strings with no checking.
 */
package com.zaltevex.uricacid.model;

public class BerkeleyHelpMenuItem {

    public String auth;
    public String name;
    public String url;

    @Override public String toString() {
        return "BerkeleyHelpMenuItem{" +
                "auth='" + auth + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
