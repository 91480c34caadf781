/*
 * Realm model for one dose: a long primary key, a link to a FoodSourceRealm and a servings
 * quantity. The public getters and setters route through the realmGet$/realmSet$ methods. A Realm
 * proxy that overrides those reads and writes the stored row, while a plain instance uses the Java
 * fields.
 */
package com.zaltevex.uricacid.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.DoseRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class DoseRealm extends RealmObject implements DoseRealmRealmProxyInterface {
    /**
     * Because id is the primary key, its value must be unique among stored DoseRealm rows.
     */
    @PrimaryKey
    private long id;
    /**
     * A link to another Realm object; null means no food source is attached.
     */
    private FoodSourceRealm foodSourceRealm;
    /**
     * Stored as a double, so fractional servings such as 1.5 are kept.
     */
    private double servingsQuantity;

    public DoseRealm() {
        // Calls realm$injectObjectContext() only when this object is also a RealmObjectProxy. A
        // plain DoseRealm skips it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public FoodSourceRealm getFoodSourceRealm() {
        return realmGet$foodSourceRealm();
    }

    public void setFoodSourceRealm(FoodSourceRealm foodSourceRealm) {
        realmSet$foodSourceRealm(foodSourceRealm);
    }

    public double getServingsQuantity() {
        return realmGet$servingsQuantity();
    }

    public void setServingsQuantity(double servingsQuantity) {
        realmSet$servingsQuantity(servingsQuantity);
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public FoodSourceRealm realmGet$foodSourceRealm() {
        return foodSourceRealm;
    }

    @Override
    public void realmSet$foodSourceRealm(FoodSourceRealm foodSourceRealm) {
        this.foodSourceRealm = foodSourceRealm;
    }

    @Override
    public double realmGet$servingsQuantity() {
        return servingsQuantity;
    }

    @Override
    public void realmSet$servingsQuantity(double servingsQuantity) {
        this.servingsQuantity = servingsQuantity;
    }
}
