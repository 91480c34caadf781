/* Stand-in for the accessor interface that Realm generates for FoodSourceRealm (see Realm.java). */
package io.realm;

import com.zaltevex.uricacid.db.FoodBrandRealm;
import com.zaltevex.uricacid.db.MeasurementUnitRealm;

/**
 * Accessors for a food source's fields, where id is only read, having no setter.
 */
public interface FoodSourceRealmRealmProxyInterface {
    long realmGet$id();
    long realmGet$remoteId();
    void realmSet$remoteId(long remoteId);
    String realmGet$infoUrl();
    void realmSet$infoUrl(String infoUrl);
    String realmGet$storeUrl();
    void realmSet$storeUrl(String storeUrl);
    String realmGet$storeName();
    void realmSet$storeName(String storeName);
    String realmGet$productImageUrl();
    void realmSet$productImageUrl(String productImageUrl);
    String realmGet$productName();
    void realmSet$productName(String productName);
    double realmGet$servingSize();
    void realmSet$servingSize(double servingSize);
    MeasurementUnitRealm realmGet$unit();
    void realmSet$unit(MeasurementUnitRealm unitRealm);
    FoodBrandRealm realmGet$foodBrand();
    void realmSet$foodBrand(FoodBrandRealm foodBrand);
    int realmGet$lastUsed();
    void realmSet$lastUsed(int lastUsed);
    String realmGet$description();
    void realmSet$description(String description);
}
