/*
 * Stores one synced record of one of the three kinds listed in Type as a Realm object that wraps a
 * child payload object. checkExistingOrCreate finds or makes the wrapper for a remote id and
 * numeric type, and then one of the three updateFields overloads copies an API model into the
 * wrapper and its matching child. Each overload calls shouldUpdateFields first, so a wrapper
 * marked as modified locally keeps its data when the incoming update date is older. Every method
 * here writes through the given Realm, so it must run inside a write transaction on that Realm.
 */
package com.zaltevex.uricacid.db;

import com.zaltevex.uricacid.model.BerkeleyDose;
import com.zaltevex.uricacid.model.BerkeleyMeasure;
import com.zaltevex.uricacid.model.BerkeleyReading;
import com.zaltevex.uricacid.util.AppUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import java.text.ParseException;
import java.util.Date;

/**
 * type holds a Type.getNumeric() value, and the updateFields overload that runs decides which of
 * noReading, foodDose or measure gets filled.
 */
public class ReadingWrapperRealm extends RealmObject {

    /**
     * These are Realm field names used in queries, so each must match the spelling of the field it
     * names, or the query cannot find that field.
     */
    static final String FIELD_DATE_CREATED = "dateCreated";

    static final String FIELD_REMOTE_ID = "remoteId";

    static final String FIELD_TYPE = "type";

    /**
     * id is the local key taken from RealmService.getNextKey; remoteId alone does not identify a
     * row, and lookups pair it with type.
     */
    @PrimaryKey
    private long id;

    private long remoteId;

    private long userId;

    private int type;

    /**
     * shouldUpdateFields clears this flag each time it accepts an incoming record; while the flag
     * is set, incoming updates that are older than dateUpdated are ignored.
     */
    private boolean modifiedLocally;

    private boolean rejected;

    private boolean acceptanceNeeded;

    private boolean archived;

    private Date dateCreated;

    private Date dateUpdated;

    private ReadingRealm noReading;

    private DoseRealm foodDose;

    private MeasureRealm measure;

    public ReadingWrapperRealm() {
    }

    /**
     * Example: with zero matches a new wrapper is created with the next key and its type set; one
     * match is reused as it is; three matches are all deleted and one new wrapper replaces them. A
     * new wrapper keeps remoteId at 0 until updateFields runs shouldUpdateFields.
     */
    static ReadingWrapperRealm checkExistingOrCreate(Realm realm, Type type, long remoteId) {
        RealmResults<ReadingWrapperRealm> existing = realm.where(ReadingWrapperRealm.class)
                .equalTo(FIELD_REMOTE_ID, remoteId)
                .equalTo(FIELD_TYPE, type.getNumeric())
                .findAll();
        ReadingWrapperRealm wrapper;
        if (existing.size() > 0) {
            if (existing.size() == 1) {
                wrapper = existing.first();
            } else {
                //clear duplicates
                existing.deleteAllFromRealm();
                // The deleted duplicates pass nothing on to this fresh object, so the updateFields
                // call that follows must fill it completely.
                wrapper = realm.createObject(
                        ReadingWrapperRealm.class,
                        RealmService.getNextKey(ReadingWrapperRealm.class, realm));
                wrapper.setType(type.getNumeric());
            }
        } else {
            wrapper = realm.createObject(
                    ReadingWrapperRealm.class,
                    RealmService.getNextKey(ReadingWrapperRealm.class, realm));
            wrapper.setType(type.getNumeric());
        }
        return wrapper;
    }

    /**
     * Example: with modifiedLocally set, a stored date of 10:05 and an incoming date of 10:00,
     * before is true and nothing changes. With an incoming date of 10:05, before is false and the
     * update goes ahead, so the remote record wins ties. When it goes ahead, archived and remoteId
     * are written before any payload field.
     */
    private boolean shouldUpdateFields(Date dateUpdated, long remoteId, boolean archived) {
        if (isModifiedLocally() && dateUpdated.before(getDateUpdated())) {
            return false;
        }
        setModifiedLocally(false);
        setArchived(archived);
        setRemoteId(remoteId);
        return true;
    }

    void updateFields(Realm realm, BerkeleyReading reading) throws ParseException {
        // dateUpdated is parsed before anything is written, so a ParseException here leaves the
        // wrapper untouched.
        Date dateUpdated = AppUtils.getUtcFormat().parse(reading.dateUpdated);
        if (shouldUpdateFields(dateUpdated, reading.id, reading.archived)) {
            if (getNoReading() == null) {
                ReadingRealm readingRealm =
                        realm.createObject(
                                ReadingRealm.class,
                                RealmService.getNextKey(ReadingRealm.class, realm));
                setNoReading(readingRealm);
            }
            // dateRecorded is parsed after shouldUpdateFields has already changed the flags and
            // remoteId and a child may have been attached, so a ParseException here leaves those
            // changes on the object.
            setDateCreated(AppUtils.getUtcFormat().parse(reading.dateRecorded));
            setDateUpdated(dateUpdated);
            setUserId(reading.userId);

            getNoReading().setStripFamily(reading.stripFamily);
            getNoReading().setConcentration(reading.concentration);
            getNoReading().setRecordingMode(reading.recordingMode);

            realm.copyToRealmOrUpdate(getNoReading());
        }
    }

    void updateFields(Realm realm, BerkeleyDose dose) throws ParseException {
        Date dateUpdated = AppUtils.getUtcFormat().parse(dose.dateUpdated);
        if (shouldUpdateFields(dateUpdated, dose.id, dose.archived)) {
            if (getFoodDose() == null) {
                DoseRealm doseRealm =
                        realm.createObject(
                                DoseRealm.class,
                                RealmService.getNextKey(DoseRealm.class, realm));
                setFoodDose(doseRealm);
            }
            setDateCreated(AppUtils.getUtcFormat().parse(dose.dateRecorded));
            setDateUpdated(dateUpdated);
            setUserId(dose.userId);

            getFoodDose().setServingsQuantity(dose.servingsQuantity);
            // On every accepted update the food source link is replaced with whatever
            // createFromBerkeleyFoodSource returns for dose.source.
            getFoodDose().setFoodSourceRealm(
                    FoodSourceRealm.createFromBerkeleyFoodSource(realm, dose.source));

            realm.copyToRealmOrUpdate(getFoodDose());
        }
    }

    /**
     * This mirrors the reading overload: the same acceptance check and date handling, with the
     * blood pressure values copied into a MeasureRealm child.
     */
    void updateFields(Realm realm, BerkeleyMeasure measure) throws ParseException {
        Date dateUpdated = AppUtils.getUtcFormat().parse(measure.dateUpdated);
        if (shouldUpdateFields(dateUpdated, measure.id, measure.archived)) {
            if (getMeasure() == null) {
                MeasureRealm measureRealm =
                        realm.createObject(
                                MeasureRealm.class,
                                RealmService.getNextKey(MeasureRealm.class, realm)
                        );
                setMeasure(measureRealm);
            }
            setDateCreated(AppUtils.getUtcFormat().parse(measure.dateRecorded));
            setDateUpdated(dateUpdated);
            setUserId(measure.userId);

            getMeasure().setSystolic(measure.systolic);
            getMeasure().setDiastolic(measure.diastolic);
            getMeasure().setPulse(measure.pulse);

            realm.copyToRealmOrUpdate(getMeasure());
        }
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

    void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isModifiedLocally() {
        return modifiedLocally;
    }

    void setModifiedLocally(boolean modifiedLocally) {
        this.modifiedLocally = modifiedLocally;
    }

    public boolean isRejected() {
        return rejected;
    }

    void setRejected(boolean rejected) {
        this.rejected = rejected;
    }

    public boolean isAcceptanceNeeded() {
        return acceptanceNeeded;
    }

    void setAcceptanceNeeded(boolean acceptanceNeeded) {
        this.acceptanceNeeded = acceptanceNeeded;
    }

    public boolean isArchived() {
        return archived;
    }

    void setArchived(boolean archived) {
        this.archived = archived;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * Only shouldUpdateFields reads this value, where it is the stored side of the staleness
     * comparison.
     */
    private Date getDateUpdated() {
        return dateUpdated;
    }

    void setDateUpdated(Date dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public ReadingRealm getNoReading() {
        return noReading;
    }

    void setNoReading(ReadingRealm noReading) {
        this.noReading = noReading;
    }

    public DoseRealm getFoodDose() {
        return foodDose;
    }

    void setFoodDose(DoseRealm foodDose) {
        this.foodDose = foodDose;
    }

    public MeasureRealm getMeasure() {
        return measure;
    }

    public void setMeasure(MeasureRealm measure) {
        this.measure = measure;
    }

    @Override
    public String toString() {
        return "ReadingWrapperRealm{" +
                "id=" + id +
                ", remoteId=" + remoteId +
                ", userId=" + userId +
                ", type=" + type +
                ", modifiedLocally=" + modifiedLocally +
                ", rejected=" + rejected +
                ", acceptanceNeeded=" + acceptanceNeeded +
                ", archived=" + archived +
                ", dateCreated=" + dateCreated +
                ", dateUpdated=" + dateUpdated +
                ", noReading=" + noReading +
                ", foodDose=" + foodDose +
                ", measure=" + measure +
                '}';
    }


    /**
     * The numbers 1, 2 and 3 are what gets stored in type and matched through FIELD_TYPE, so
     * changing one would stop stored rows from matching their kind.
     */
    public enum Type {
        URIC_ACID(1),

        MEAL(2),

        BLOODPRESSURE(3);

        private final int numeric;

        Type(int numericType) {
            this.numeric = numericType;
        }

        public int getNumeric() {
            return numeric;
        }

    }

}
