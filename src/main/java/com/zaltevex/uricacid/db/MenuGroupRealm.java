/*
 * Stores a named group of menu items in Realm, holding the items as a RealmList together with a
 * user-related flag whose setter is package-private, so only code in this package can set it.
 */
package com.zaltevex.uricacid.db;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MenuGroupRealm extends RealmObject {

    @PrimaryKey
    private long id;
    private String name;
    /**
     * For a managed group this list is backed by storage, so adding or removing items must happen
     * inside a write transaction, and changes show up for every holder of the list.
     */
    private RealmList<MenuItemRealm> items;
    private boolean userRelated;

    public MenuGroupRealm() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RealmList<MenuItemRealm> getItems() {
        return items;
    }

    public void setItems(RealmList<MenuItemRealm> items) {
        this.items = items;
    }

    public boolean isUserRelated() {
        return userRelated;
    }

    void setUserRelated(boolean userRelated) {
        this.userRelated = userRelated;
    }

    @Override
    public String toString() {
        return "MenuGroupRealm{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", items=" + items +
                ", userRelated=" + userRelated +
                '}';
    }
}
