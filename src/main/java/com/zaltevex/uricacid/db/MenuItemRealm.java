/*
 * Stores one menu entry in Realm with its name, url, auth string and a selected flag, keyed by id.
 * Auth and url have package-private setters, so only code in this package can write them.
 */
package com.zaltevex.uricacid.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MenuItemRealm extends RealmObject {

    @PrimaryKey
    private long id;
    private String auth;
    private String name;
    private String url;
    /**
     * The public setter lets code outside the package toggle selection; on a managed item that
     * change must be made inside a write transaction.
     */
    private boolean selected;

    public MenuItemRealm() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAuth() {
        return auth;
    }

    void setAuth(String auth) {
        this.auth = auth;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "MenuItemRealm{" +
                "id=" + id +
                ", auth='" + auth + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", selected=" + selected +
                '}';
    }
}
