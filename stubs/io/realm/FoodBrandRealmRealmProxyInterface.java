/* Stand-in for the accessor interface that Realm generates for FoodBrandRealm (see Realm.java). */
package io.realm;

public interface FoodBrandRealmRealmProxyInterface {
    long realmGet$id();
    long realmGet$remoteId();
    void realmSet$remoteId(long remoteId);
    String realmGet$name();
    void realmSet$name(String name);
}
