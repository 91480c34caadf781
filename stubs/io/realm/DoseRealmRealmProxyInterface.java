/* Stand-in for the accessor interface that Realm generates for DoseRealm (see Realm.java). */
package io.realm;

import com.zaltevex.uricacid.db.FoodSourceRealm;

public interface DoseRealmRealmProxyInterface {
    long realmGet$id();
    FoodSourceRealm realmGet$foodSourceRealm();
    void realmSet$foodSourceRealm(FoodSourceRealm foodSourceRealm);
    double realmGet$servingsQuantity();
    void realmSet$servingsQuantity(double servingsQuantity);
}
