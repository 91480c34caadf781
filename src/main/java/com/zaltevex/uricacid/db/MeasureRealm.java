/*
 * Realm model holding three ints (systolic, diastolic and pulse) under a long primary key. The
 * getters and setters route through realmGet$/realmSet$, so a Realm proxy can read and write the
 * stored row in place of the fields.
 */
package com.zaltevex.uricacid.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.MeasureRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class MeasureRealm extends RealmObject implements MeasureRealmRealmProxyInterface {
    /**
     * Primary key, unique among stored MeasureRealm rows. Its setter is public, while the value
     * setters are not.
     */
    @PrimaryKey
    private long id;
    /**
     * Declared as ints, so values are whole numbers; a new object holds 0 for each until it is
     * set.
     */
    private int systolic;
    private int diastolic;
    private int pulse;

    public MeasureRealm() {
        // Calls realm$injectObjectContext() only when this object is also a RealmObjectProxy. A
        // plain MeasureRealm skips it.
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

    public int getSystolic() {
        return realmGet$systolic();
    }

    /**
     * Package-private, as are setDiastolic and setPulse, so only code in the db package can change
     * the values. Other packages read them through the public getters.
     */
    void setSystolic(int systolic) {
        realmSet$systolic(systolic);
    }

    public int getDiastolic() {
        return realmGet$diastolic();
    }

    void setDiastolic(int diastolic) {
        realmSet$diastolic(diastolic);
    }

    public int getPulse() {
        return realmGet$pulse();
    }

    void setPulse(int pulse) {
        realmSet$pulse(pulse);
    }

    /**
     * Prints all four values, for example MeasureRealm{id=7, systolic=120, diastolic=80,
     * pulse=65}.
     */
    @Override
    public String toString() {
        return "MeasureRealm{" +
                "id=" + realmGet$id() +
                ", systolic=" + realmGet$systolic() +
                ", diastolic=" + realmGet$diastolic() +
                ", pulse=" + realmGet$pulse() +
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
    public int realmGet$systolic() {
        return systolic;
    }

    @Override
    public void realmSet$systolic(int systolic) {
        this.systolic = systolic;
    }

    @Override
    public int realmGet$diastolic() {
        return diastolic;
    }

    @Override
    public void realmSet$diastolic(int diastolic) {
        this.diastolic = diastolic;
    }

    @Override
    public int realmGet$pulse() {
        return pulse;
    }

    @Override
    public void realmSet$pulse(int pulse) {
        this.pulse = pulse;
    }
}
