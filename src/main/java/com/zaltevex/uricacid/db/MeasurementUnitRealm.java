/*
 * Persists a measurement unit in Realm and builds it from a BerkeleyMeasurementUnit. The factory
 * gets a record through RealmService, keyed by the incoming id. It then overwrites that record's
 * remote id, abbreviation and full name with the source's values.
 */
package com.zaltevex.uricacid.db;

import com.zaltevex.uricacid.model.BerkeleyMeasurementUnit;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.Realm;

public class MeasurementUnitRealm extends RealmObject {

    @PrimaryKey
    long id;
    long remoteId;
    String abbreviation;
    String fullName;

    /**
     * Realm requires a public no-argument constructor on model classes so it can instantiate
     * stored objects.
     */
    public MeasurementUnitRealm() {
    }

    /**
     * If the returned object is managed, this must run inside a write transaction on realm, since
     * each setter writes to storage. bmu.id serves both as the lookup key and as the stored
     * remoteId.
     */
    public static MeasurementUnitRealm createFromBerkeleyMeasurementUnit(Realm realm, BerkeleyMeasurementUnit bmu) {
        MeasurementUnitRealm result = RealmService.checkExistingOrCreate(MeasurementUnitRealm.class, realm, bmu.id);
        result.setRemoteId(bmu.id);
        result.setAbbreviation(bmu.abbreviation);
        result.setFullName(bmu.fullName);
        return result;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    @Override
    public String toString() {
        return "MeasurementUnitRealm{" +
                "id=" + id +
                ", remoteId=" + remoteId +
                ", abbreviation='" + abbreviation + '\'' +
                ", fullName='" + fullName + '\'' +
                '}';
    }
}
