/* Stand-in for the accessor interface that Realm generates for MeasureRealm (see Realm.java). */
package io.realm;

public interface MeasureRealmRealmProxyInterface {
    long realmGet$id();
    int realmGet$systolic();
    void realmSet$systolic(int systolic);
    int realmGet$diastolic();
    void realmSet$diastolic(int diastolic);
    int realmGet$pulse();
    void realmSet$pulse(int pulse);
}
