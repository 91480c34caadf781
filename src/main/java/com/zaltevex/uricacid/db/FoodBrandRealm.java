/*
 * Realm model for a food brand, holding a local primary key, the server's id and a name.
 * createFromBerkeleyFoodBrand turns a server brand into a row. The accessors route through
 * realmGet$/realmSet$, so a Realm proxy can serve stored values in place of the fields.
 */
package com.zaltevex.uricacid.db;

import com.zaltevex.uricacid.model.BerkeleyFoodBrand;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.FoodBrandRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import io.realm.Realm;

public class FoodBrandRealm extends RealmObject implements FoodBrandRealmRealmProxyInterface {

    /**
     * These fields are package-private, unlike those of the other models here, so other classes in
     * this package can see them directly.
     */
    @PrimaryKey
    long id;
    long remoteId;
    String name;

    public FoodBrandRealm() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Passes the server id to RealmService.checkExistingOrCreate, then overwrites name and
     * remoteId on the returned object, even when the name is null. For a brand with id 42 and name
     * "Oats", the result has remoteId 42 and name "Oats"; a second call with the same brand writes
     * the same two values again.
     */
    public static FoodBrandRealm createFromBerkeleyFoodBrand(Realm txRealm, BerkeleyFoodBrand berkeleyFoodBrand) {
        FoodBrandRealm existing = RealmService.checkExistingOrCreate(FoodBrandRealm.class, txRealm, berkeleyFoodBrand.id);
        existing.setName(berkeleyFoodBrand.name);
        existing.setRemoteId(berkeleyFoodBrand.id);
        return existing;
    }

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public long getRemoteId() {
        return realmGet$remoteId();
    }

    public void setRemoteId(long remoteId) {
        realmSet$remoteId(remoteId);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    @Override
    public String toString() {
        return "FoodBrandRealm{" +
                "id=" + realmGet$id() +
                ", remoteId=" + realmGet$remoteId() +
                ", name='" + realmGet$name() + '\'' +
                '}';
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public long realmGet$remoteId() {
        return remoteId;
    }

    @Override
    public void realmSet$remoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }
}
