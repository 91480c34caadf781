/*
 * Stores and reads all local app data in one Realm database, covering readings, settings, the help
 * menu, tips, food sources, the user and user groups. Every reading is a ReadingWrapperRealm row
 * with a numeric type, and it points to one child row: a ReadingRealm for uric acid, a DoseRealm
 * for a meal, or a MeasureRealm for blood pressure. Rows made on the device get remoteId 0, and
 * rows from the server are matched by their server id. The sync checks and the local wipe use that
 * 0 to find unsynced rows. When remoteUserId is above -1, list and sync queries keep only rows
 * with that userId, and new local rows are stamped with it. Primary keys come from getNextKey, and
 * all writes go through transactions on the one Realm passed to the constructor.
 */
package com.zaltevex.uricacid.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.core.ApiService;
import com.zaltevex.uricacid.model.BerkeleyCameraSettings;
import com.zaltevex.uricacid.model.BerkeleyDose;
import com.zaltevex.uricacid.model.BerkeleyFoodSource;
import com.zaltevex.uricacid.model.BerkeleyGroupsResponse;
import com.zaltevex.uricacid.model.BerkeleyHelpMenuGroup;
import com.zaltevex.uricacid.model.BerkeleyHelpMenuItem;
import com.zaltevex.uricacid.model.BerkeleyMeasure;
import com.zaltevex.uricacid.model.BerkeleyReading;
import com.zaltevex.uricacid.model.BerkeleyResponseMeta;
import com.zaltevex.uricacid.model.BerkeleyTip;
import com.zaltevex.uricacid.model.HistoryResponse;
import com.zaltevex.uricacid.model.TestStripSampleResult;
import com.zaltevex.uricacid.model.UricConcentration;
import com.zaltevex.uricacid.model.UserDetails;
import com.zaltevex.uricacid.model.UserGroup;
import com.zaltevex.uricacid.util.AppUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.realm.Case;
import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.RealmModel;
import io.realm.RealmObject;

import java.text.ParseException;
import java.util.Date;
import java.util.Random;

import timber.log.Timber;

/**
 * Holds a single Realm instance, and every query and transaction runs on it. Realm instances are
 * bound to their thread, so each method must be called on the thread that opened that Realm, and
 * close() must come last.
 */
@SuppressWarnings("WeakerAccess")
public class RealmService {

    /**
     * Field names used in string-based Realm queries. They must match the model field names, or
     * the query fails at run time.
     */
    private static final String REMOTE_ID_FIELD = "remoteId";
    private static final String FIELD_DATE_CREATED = "dateCreated";
    private static final String REMOTE_USER_ID_FIELD = "userId";

    private static final String FIELD_LOW = "low";
    private static final String FIELD_HIGH = "high";
    private static final String FIELD_FAMILY = "family";
    private static final String FIELD_URL = "url";
    /**
     * A value of -1 means no user filter. Any value above -1, including 0, limits queries to that
     * userId and is written into new local readings.
     */
    public long remoteUserId;
    private final Context context;
    private final Realm realm;

    /**
     * Read only by createStaticPersonalGroup, which looks up the stored user with this remote id
     * to make it the member of the "My Data" group.
     */
    public long loggedInUserId;

    public RealmService(Realm realm, Context context) {
        this.realm = realm;
        // Keeps the application context so that a short-lived Context passed in is not retained.
        // It is used for string resources and for saving camera images.
        this.context = context.getApplicationContext();

        // default value for remote user id
        remoteUserId = -1;
    }

    /**
     * Returns the single row whose remoteId matches. With no match, or with several, it creates a
     * fresh row that has only its primary key set, so the caller must fill the other fields. It
     * must run inside a write transaction, because it may delete and create objects.
     */
    static <E extends RealmModel> E checkExistingOrCreate(Class<E> modelClass,
                                                  Realm db,
                                                  long remoteId) {
        RealmResults<E> results = db.where(modelClass)
                .equalTo(REMOTE_ID_FIELD, remoteId)
                .findAll();

        long nextKey;
        E realmObject;

        if (results.size() > 0) {
            if (results.size() == 1) {
                realmObject = results.first();
            } else {
                // duplicates found, delete all of them and create a new object
                results.deleteAllFromRealm();
                // The key is computed after the duplicates are deleted, so it can reuse one of
                // their ids. For example, if duplicates have ids 7 and 9 and the next highest
                // remaining id is 5, the new row gets 6.
                nextKey = getNextKey(modelClass, db);
                realmObject = db.createObject(modelClass, nextKey);
            }
        } else {
            nextKey = getNextKey(modelClass, db);
            realmObject = db.createObject(modelClass, nextKey);
        }

        return realmObject;
    }

    /**
     * Returns the highest existing "id" plus one, or 1 for an empty table, and it never fills
     * gaps. For example, ids 1, 2 and 5 give 6. Objects created earlier in the same transaction
     * are counted, so repeated calls keep rising. The model must have a numeric field named id.
     */
    static <E extends RealmModel> long getNextKey(Class<E> modelClass, Realm txRealm) {
        Number currentId = txRealm.where(modelClass)
                .max("id");

        // autoincrement starting with 1
        return currentId != null ? currentId.longValue() + 1 : 1;
    }

    /**
     * Managed objects and results obtained from this service cannot be used after the Realm is
     * closed.
     */
    public void close() {
        realm.close();
    }

    /**
     * Writes readings, doses and measures in one transaction, so they all commit together. An item
     * that fails to parse is skipped rather than aborting the batch. The response's meta object is
     * returned unchanged.
     */
    public BerkeleyResponseMeta saveHistory(HistoryResponse historyResponse) {
        realm.executeTransaction(txRealm -> {
            if (historyResponse.readings != null && historyResponse.readings.length > 0) {
                saveReadings(txRealm, historyResponse.readings);
            }

            if (historyResponse.doses != null && historyResponse.doses.length > 0) {
                saveDoses(txRealm, historyResponse.doses);
            }

            if (historyResponse.measures != null && historyResponse.measures.length > 0) {
                saveMeasures(txRealm, historyResponse.measures);
            }
        });

        return historyResponse.meta;
    }

    @SuppressLint("CheckResult")
    private void saveReadings(Realm txRealm, BerkeleyReading[] readings) {
        if (readings == null) return;
        Observable.fromArray(readings).subscribe(r -> {
            try {
                ReadingWrapperRealm existingUricAcid = ReadingWrapperRealm.checkExistingOrCreate(txRealm, ReadingWrapperRealm.Type.URIC_ACID, r.id);
                existingUricAcid.updateFields(txRealm, r);
                txRealm.copyToRealmOrUpdate(existingUricAcid);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        });
    }

    @SuppressLint("CheckResult")
    private void saveDoses(Realm txRealm, BerkeleyDose[] doses) {
        if (doses == null) return;
        Observable.fromArray(doses).subscribe(r -> {
            try {
                ReadingWrapperRealm existingMeal = ReadingWrapperRealm.checkExistingOrCreate(txRealm, ReadingWrapperRealm.Type.MEAL, r.id);
                existingMeal.updateFields(txRealm, r);
                txRealm.copyToRealmOrUpdate(existingMeal);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        });
    }

    @SuppressLint("CheckResult")
    private void saveMeasures(Realm txRealm, BerkeleyMeasure[] measures) {
        if (measures == null) return;
        Observable.fromArray(measures).subscribe(r -> {
            try {
                ReadingWrapperRealm existingBloodPressure = ReadingWrapperRealm.checkExistingOrCreate(txRealm, ReadingWrapperRealm.Type.BLOODPRESSURE, r.id);
                existingBloodPressure.updateFields(txRealm, r);
                txRealm.copyToRealmOrUpdate(existingBloodPressure);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Hides archived and rejected rows and lists the newest first. findAllAsync runs the query in
     * the background, and the Flowable emits again every time the results change. The model must
     * have archived, rejected, userId and dateCreated fields.
     */
    public <E extends RealmModel> Flowable<RealmResults<E>> getNotDeletedItemsObservable(Class<E> modelClass) {
        RealmQuery<E> query = realm.where(modelClass)
                .notEqualTo("archived", true)
                .notEqualTo("rejected", true);

        if(remoteUserId > -1) {
            query = query.equalTo(REMOTE_USER_ID_FIELD, remoteUserId);
        }

        return query.sort(FIELD_DATE_CREATED, Sort.DESCENDING)
                .findAllAsync()
                .asFlowable();
    }

    /**
     * Same as getNotDeletedItemsObservable, but archived and rejected rows are kept.
     */
    public <E extends RealmModel> Flowable<RealmResults<E>> getAllItemsSortedByDateObservable(Class<E> modelClass) {
        RealmQuery<E> query = realm.where(modelClass);

        if(remoteUserId > -1) {
            query = query.equalTo(REMOTE_USER_ID_FIELD, remoteUserId);
        }

        return query
                .sort(FIELD_DATE_CREATED, Sort.DESCENDING)
                .findAllAsync()
                .asFlowable();
    }

    /**
     * saveHelpMenu sets userRelated to true for the "my devices" group and for the built-in
     * Display Units and My Account groups. Every other server group has it set to false.
     */
    public Flowable<RealmResults<MenuGroupRealm>> getMenuGroupsObservable(boolean userRelated) {
        return this.realm.where(MenuGroupRealm.class)
                .equalTo("userRelated", userRelated)
                .findAllAsync()
                .asFlowable();
    }

    /**
     * Creates a URIC_ACID wrapper and its ReadingRealm child, links them and commits. remoteId 0
     * marks the row as not yet on the server. Unlike camera readings, these need no acceptance,
     * and dateUpdated equals the chosen creation date.
     */
    public ReadingWrapperRealm persistManualReading(UricConcentration uricConcentration, Date creationDate) {
        realm.beginTransaction();

        ReadingWrapperRealm readingWrapperRealm = realm.createObject(ReadingWrapperRealm.class, getNextKey(ReadingWrapperRealm.class, realm));
        readingWrapperRealm.setType(ReadingWrapperRealm.Type.URIC_ACID.getNumeric());

        ReadingRealm readingRealm = realm.createObject(ReadingRealm.class, getNextKey(ReadingRealm.class, realm));

        readingWrapperRealm.setArchived(false);
        readingWrapperRealm.setAcceptanceNeeded(false);
        readingWrapperRealm.setRejected(false);
        readingWrapperRealm.setRemoteId(0);
        readingWrapperRealm.setDateCreated(creationDate);
        readingWrapperRealm.setDateUpdated(creationDate);
        readingWrapperRealm.setUserId(remoteUserId);

        readingRealm.setRecordingMode(ApiService.ReadingSource.MANUAL.toString());
        readingRealm.setConcentration(uricConcentration.getDisplayValue());
        readingRealm.setStripFamily(ApiService.MeasureType.URIC_ACID.toString());

        realm.copyToRealm(readingRealm);

        // The wrapper is linked only after the child exists, and each row takes its key from its
        // own table.
        readingWrapperRealm.setNoReading(readingRealm);
        realm.copyToRealm(readingWrapperRealm);

        realm.commitTransaction();

        return readingWrapperRealm;
    }

    /**
     * Edits the managed wrapper in place. modifiedLocally marks the change as pending, and
     * markReadingAsNotModified clears it. The wrapper must belong to this Realm and must have a
     * ReadingRealm child.
     */
    public void updateManualReading(ReadingWrapperRealm readingWrapper, UricConcentration uricConcentration, Date date) {
        realm.executeTransaction(txRealm -> {
            readingWrapper.setModifiedLocally(true);
            readingWrapper.getNoReading().setConcentration(uricConcentration.getDisplayValue());
            readingWrapper.setDateCreated(date);
            readingWrapper.setDateUpdated(new Date());
        });

    }

    /**
     * Works like persistManualReading, but acceptanceNeeded is true, so getUnacceptedReadingId
     * finds this reading until acceptReading or rejectReading is called. It also stores the camera
     * metadata and the file paths of two JPEGs saved from the sample.
     */
    public ReadingWrapperRealm persistCameraReading(TestStripSampleResult testStripSampleResult, int scanResetCount,
                                                    int scanFailureCount, long scanTimeMillis) {
        long nextKey = getNextKey(ReadingWrapperRealm.class, realm);
        realm.beginTransaction();
        ReadingWrapperRealm wrapper = realm.createObject(ReadingWrapperRealm.class, nextKey);
        wrapper.setType(ReadingWrapperRealm.Type.URIC_ACID.getNumeric());
        wrapper.setArchived(false);
        wrapper.setRemoteId(0);
        wrapper.setRejected(false);
        wrapper.setAcceptanceNeeded(true);
        wrapper.setDateCreated(testStripSampleResult.getDateCreated());
        wrapper.setDateUpdated(new Date());
        wrapper.setUserId(remoteUserId);

        ReadingRealm readingRealm = realm.createObject(ReadingRealm.class, getNextKey(ReadingRealm.class, realm));
        readingRealm.setRecordingMode(ApiService.ReadingSource.CAMERA.toString());
        readingRealm.setConcentration(testStripSampleResult.getNoLevel());
        readingRealm.setStripFamily(ApiService.MeasureType.URIC_ACID.toString());
        // Index 0, 1 and 2 of each BGR value are blue, green and red. The byte cast keeps only the
        // low 8 bits, so a channel value of 200 is stored as -56 and reads back as a signed byte.
        readingRealm.setCameraWbGainB((byte) testStripSampleResult.getWhiteBgr().val[0]);
        readingRealm.setCameraWbGainG((byte) testStripSampleResult.getWhiteBgr().val[1]);
        readingRealm.setCameraWbGainR((byte) testStripSampleResult.getWhiteBgr().val[2]);
        readingRealm.setCameraTargetB((byte) testStripSampleResult.getTargetBgr().val[0]);
        readingRealm.setCameraTargetG((byte) testStripSampleResult.getTargetBgr().val[1]);
        readingRealm.setCameraTargetR((byte) testStripSampleResult.getTargetBgr().val[2]);
        readingRealm.setCameraScanAreaX(testStripSampleResult.getScanAreaX());
        readingRealm.setCameraScanAreaY(testStripSampleResult.getScanAreaY());
        readingRealm.setCameraScanAreaWidth(testStripSampleResult.getScanAreaWidth());
        readingRealm.setCameraScanAreaHeight(testStripSampleResult.getScanAreaHeight());
        readingRealm.setCameraZoomFactor(testStripSampleResult.getCameraZoomFactor());
        readingRealm.setCameraScanResetCount(scanResetCount);
        readingRealm.setCameraScanFailureCount(scanFailureCount);
        readingRealm.setCameraScanTimeMillis(scanTimeMillis);
        readingRealm.setCameraIso(testStripSampleResult.getCameraIso());
        readingRealm.setCameraExposureDuration(testStripSampleResult.getCameraExposureDuration());
        readingRealm.setCameraBias(testStripSampleResult.getCameraBias());
        // Both images are written to disk while the transaction is open. deleteCachedImages
        // removes them later, either when a server update arrives or when local data is wiped.
        readingRealm.setFullPhotoPath(AppUtils.saveMatAsJpeg(context, testStripSampleResult.getFullImage()));
        readingRealm.setCroppedPhotoPath(AppUtils.saveMatAsJpeg(context, testStripSampleResult.getCroppedImage()));

        realm.copyToRealm(readingRealm);

        wrapper.setNoReading(readingRealm);
        realm.copyToRealm(wrapper);

        realm.commitTransaction();

        return wrapper;
    }

    /**
     * Replaces the food source and serving count on the wrapper's DoseRealm and marks the wrapper
     * as pending upload. The wrapper must have a DoseRealm child.
     */
    public void updateMeal(ReadingWrapperRealm readingWrapper, FoodSourceRealm source, Date date, double serving) {
        realm.executeTransaction(txRealm -> {
            readingWrapper.setModifiedLocally(true);
            readingWrapper.getFoodDose().setFoodSourceRealm(source);
            readingWrapper.getFoodDose().setServingsQuantity(serving);
            readingWrapper.setDateCreated(date);
            readingWrapper.setDateUpdated(new Date());
        });
    }

    /**
     * Changes only the systolic and diastolic values, so the pulse keeps its previous value. The
     * wrapper must have a MeasureRealm child.
     */
    public void updateBloodPressure(ReadingWrapperRealm readingWrapper, int systolic, int diastolic, Date date) {
        realm.executeTransaction(txRealm -> {
            readingWrapper.setModifiedLocally(true);
            readingWrapper.getMeasure().setSystolic(systolic);
            readingWrapper.getMeasure().setDiastolic(diastolic);
            readingWrapper.setDateCreated(date);
            readingWrapper.setDateUpdated(new Date());
        });
    }

    /**
     * Looks up the local wrapper by its local primary key, not by remoteId. If none exists, it
     * creates a URIC_ACID wrapper for the current remoteUserId. Any exception is logged and
     * swallowed inside the lambda, so the transaction still commits the changes made before the
     * failure.
     */
    public void updateReadingFromServer(long rowId, BerkeleyReading existingReading) {
        realm.executeTransaction(t -> {
            ReadingWrapperRealm wrapper = t.where(ReadingWrapperRealm.class)
                    .equalTo("id", rowId)
                    .findFirst();

            try {
                if (wrapper != null) {
                    // Because of the short-circuit, the images are deleted only when the server id
                    // is positive. The paths are cleared only if both files were actually deleted.
                    if (existingReading.id > 0 &&
                            deleteCachedImages(wrapper.getNoReading())) {
                        wrapper.getNoReading().setCroppedPhotoPath(null);
                        wrapper.getNoReading().setFullPhotoPath(null);
                    }
                    wrapper.updateFields(t, existingReading);
                } else {
                    ReadingWrapperRealm w = realm.createObject(ReadingWrapperRealm.class, getNextKey(ReadingWrapperRealm.class, realm));
                    w.setType(ReadingWrapperRealm.Type.URIC_ACID.getNumeric());
                    w.updateFields(t, existingReading);
                    w.setUserId(remoteUserId);
                    t.copyToRealm(w);
                }
            } catch (Exception e) {
                Timber.e("error updating reading in db %s", e.getMessage());
            }
        });
    }

    /**
     * Same flow as the reading overload for a meal, but with no images to handle. A missing row
     * becomes a MEAL wrapper.
     */
    public void updateReadingFromServer(long rowId, BerkeleyDose dose) {
        realm.executeTransaction(t -> {
            ReadingWrapperRealm wrapper = t.where(ReadingWrapperRealm.class)
                    .equalTo("id", rowId)
                    .findFirst();

            try {
                if (wrapper != null) {
                    wrapper.updateFields(t, dose);
                } else {
                    ReadingWrapperRealm w = realm.createObject(ReadingWrapperRealm.class, getNextKey(ReadingWrapperRealm.class, realm));
                    w.setType(ReadingWrapperRealm.Type.MEAL.getNumeric());
                    w.updateFields(t, dose);
                    w.setUserId(remoteUserId);
                    t.copyToRealm(w);
                }
            } catch (Exception e) {
                Timber.e("error updating reading in db %s", e.getMessage());
            }
        });
    }

    /**
     * Same flow for blood pressure. A missing row becomes a BLOODPRESSURE wrapper.
     */
    public void updateReadingFromServer(long rowId, BerkeleyMeasure measure) {
        realm.executeTransaction(t -> {
            ReadingWrapperRealm wrapper = t.where(ReadingWrapperRealm.class)
                    .equalTo("id", rowId)
                    .findFirst();

            try {
                if (wrapper != null) {
                    wrapper.updateFields(t, measure);
                } else {
                    ReadingWrapperRealm w = realm.createObject(ReadingWrapperRealm.class, getNextKey(ReadingWrapperRealm.class, realm));
                    w.setType(ReadingWrapperRealm.Type.BLOODPRESSURE.getNumeric());
                    w.updateFields(t, measure);
                    w.setUserId(remoteUserId);
                    t.copyToRealm(w);
                }
            } catch (Exception e) {
                Timber.e("error updating reading in db %s", e.getMessage());
            }
        });
    }

    /**
     * Returns null when no wrapper has this local id.
     */
    public ReadingWrapperRealm getReadingRealm(long rowId) {
        return realm.where(ReadingWrapperRealm.class)
                .equalTo("id", rowId)
                .findFirst();
    }

    /**
     * Returns the first match, or null. Passing 0 matches any reading that has not been synced
     * yet.
     */
    public ReadingWrapperRealm getReadingRealmRemoteId(long remoteId) {
        return realm.where(ReadingWrapperRealm.class)
                .equalTo(REMOTE_ID_FIELD, remoteId)
                .findFirst();
    }

    /**
     * The filter drops empty results, including an empty first async emission. As a result,
     * nothing is emitted until the row exists, or after it is deleted. Every later change to the
     * row emits it again.
     */
    public Flowable<RealmObject> getReadingWrapperRealmObservable(long rowId) {
        return this.realm.where(ReadingWrapperRealm.class)
                .equalTo("id", rowId)
                .findAllAsync()
                .asFlowable()
                .filter(results -> results.size() > 0)
                .<RealmObject>map(results -> results.first());
    }

    public Flowable<RealmObject> getRemoteReadingWrapperRealmObservable(long remoteId) {
        return this.realm.where(ReadingWrapperRealm.class)
                .equalTo(REMOTE_ID_FIELD, remoteId)
                .findAllAsync()
                .asFlowable()
                .filter(results -> results.size() > 0)
                .<RealmObject>map(results -> results.first());
    }

    /**
     * Soft delete: archived rows drop out of getNotDeletedItemsObservable and getRealmsObservable
     * but stay in the database. modifiedLocally marks the deletion as pending sync.
     */
    public void markReadingForDeletion(ReadingWrapperRealm readingRealm) {
        realm.executeTransaction(t -> {
            readingRealm.setDateUpdated(new Date());
            readingRealm.setArchived(true);
            readingRealm.setModifiedLocally(true);
        });
    }

    /**
     * Clears the pending flag set by the update methods and by markReadingForDeletion.
     */
    public void markReadingAsNotModified(ReadingWrapperRealm readingRealm) {
        realm.executeTransaction(r -> {
            readingRealm.setModifiedLocally(false);
        });
    }

    /**
     * Rejected readings are hidden from the filtered lists. Both reject and accept clear
     * acceptanceNeeded, so getUnacceptedReadingId stops returning the reading.
     */
    public void rejectReading(ReadingWrapperRealm readingWrapperRealm) {
        setRejectedUploadFlag(readingWrapperRealm, true);
    }

    public void acceptReading(ReadingWrapperRealm readingWrapperRealm) {
        setRejectedUploadFlag(readingWrapperRealm, false);
    }

    private void setRejectedUploadFlag(ReadingWrapperRealm readingWrapperRealm, boolean rejected) {
        realm.executeTransaction(t -> {
            readingWrapperRealm.setRejected(rejected);
            readingWrapperRealm.setAcceptanceNeeded(false);
        });

    }

    /**
     * Hard-deletes the wrapper and its child in one transaction. Cached images are not removed
     * here.
     */
    public void completelyDeleteReading(ReadingWrapperRealm readingWrapperRealm) {
        realm.executeTransaction(t -> {
            internalCompletelyDeleteReading(readingWrapperRealm);
        });
    }


    /**
     * Must run inside a transaction. It deletes only the first non-null child, checking the
     * reading, then the dose, then the measure, and then deletes the wrapper itself.
     */
    private void internalCompletelyDeleteReading(ReadingWrapperRealm readingWrapperRealm) {
        if (readingWrapperRealm.getNoReading() != null) {
            readingWrapperRealm.getNoReading().deleteFromRealm();
        } else if (readingWrapperRealm.getFoodDose() != null) {
            readingWrapperRealm.getFoodDose().deleteFromRealm();
        } else if (readingWrapperRealm.getMeasure() != null) {
            readingWrapperRealm.getMeasure().deleteFromRealm();
        }
        readingWrapperRealm.deleteFromRealm();
    }

    /**
     * Returns true when no wrapper has remoteId 0, or none for the filtered user. Archived and
     * rejected rows count too.
     */
    public boolean areAllReadingsSynced() {
        RealmQuery<ReadingWrapperRealm> query = realm.where(ReadingWrapperRealm.class)
                .equalTo(REMOTE_ID_FIELD, 0);

        if(remoteUserId > -1) {
            query = query.equalTo(REMOTE_USER_ID_FIELD, remoteUserId);
        }

        return query.findAll().size() == 0;
    }

    /**
     * Returns the local id of the first reading awaiting acceptance, or 0 if there is none. Keys
     * from getNextKey start at 1, so 0 cannot be a real row.
     */
    public long getUnacceptedReadingId() {
        RealmQuery<ReadingWrapperRealm> query = this.realm.where(ReadingWrapperRealm.class)
                .equalTo("acceptanceNeeded", true);

        if(remoteUserId > -1) {
            query = query.equalTo(REMOTE_USER_ID_FIELD, remoteUserId);
        }

        ReadingWrapperRealm unacceptedReading = query.findFirst();
        return unacceptedReading == null ? 0 : unacceptedReading.getId();
    }

    /**
     * First deletes each unsynced reading (remoteId 0) with its child, plus the images of uric
     * acid readings. Then it deletes every remaining wrapper row for every user, whatever its sync
     * state.
     */
    private void removeLocalReadings() {
        realm.executeTransaction(t -> {
            RealmQuery<ReadingWrapperRealm> query = t.where(ReadingWrapperRealm.class)
                    .equalTo(REMOTE_ID_FIELD, 0);

            if(remoteUserId > -1) {
                query = query.equalTo(REMOTE_USER_ID_FIELD, remoteUserId);
            }

            RealmResults<ReadingWrapperRealm> notSyncedReadings = query.findAll();

            for (ReadingWrapperRealm reading : notSyncedReadings) {
                if (reading.getType() == ReadingWrapperRealm.Type.URIC_ACID.getNumeric()) {
                    deleteCachedImages(reading.getNoReading());
                }
                internalCompletelyDeleteReading(reading);
            }
            t.where(ReadingWrapperRealm.class)
                    .findAll()
                    .deleteAllFromRealm();
        });
    }

    /**
     * Returns false for a null reading. Otherwise it returns true only when both the full and the
     * cropped image files were deleted.
     */
    private boolean deleteCachedImages(ReadingRealm readingRealm) {
        if (readingRealm == null) {
            return false;
        }

        // both files are always deleted, even if the first deletion fails
        boolean fullDeleted = AppUtils.deleteFile(readingRealm.getFullPhotoPath());
        return AppUtils.deleteFile(readingRealm.getCroppedPhotoPath()) && fullDeleted;
    }

    /**
     * Settings live in a single row with primary key 1, created on the first save and updated in
     * place after that. The display-units flag is not among the copied fields, so it keeps its
     * value.
     */
    public void saveSettings(BerkeleyCameraSettings settings) {
        realm.executeTransaction(t -> {
            SettingsRealm settingsRealm = t.where(SettingsRealm.class).findFirst();
            if (settingsRealm == null) {
                settingsRealm = t.createObject(SettingsRealm.class, 1);
            }
            settingsRealm.setExposureMode(settings.exposureMode);
            settingsRealm.setMinimumScanTime(settings.minimumScanTime);
            settingsRealm.setSampleSize(settings.sampleSize);
            settingsRealm.setThreshold(settings.threshold);
            settingsRealm.setTorchLevel(settings.torchLevel);
            settingsRealm.setTorchMode(settings.torchMode);
            settingsRealm.setWhiteBalanceMode(settings.whiteBalanceMode);
            settingsRealm.setZoomFactor(settings.zoomFactor);
        });
    }

    /**
     * Returns null while no settings row exists.
     */
    public SettingsRealm getSettings() {
        return realm.where(SettingsRealm.class)
                .findFirst();
    }

    public void saveHelpMenu(BerkeleyHelpMenuGroup[] items) {
        // Read before the transaction starts. The help menu can arrive before the settings, and
        // then no unit is marked as chosen yet: mg/dL counts as off.
        SettingsRealm settings = getSettings();
        boolean displayMgDl = settings != null && settings.isDisplayMgDl();
        realm.executeTransaction(t -> {
            // Items and groups are cleared first, so getNextKey starts again at 1 for both tables.
            // For example, three server groups get ids 1 to 3, Display Units gets 4 and My Account
            // gets 5. items and every group name must be non-null.
            t.delete(MenuItemRealm.class);
            t.delete(MenuGroupRealm.class);

            for (BerkeleyHelpMenuGroup group : items) {
                MenuGroupRealm groupRealm = t.createObject(MenuGroupRealm.class, getNextKey(MenuGroupRealm.class, t));
                groupRealm.setName(group.name);
                // Only a group named "my devices", in any letter case, counts as user related.
                groupRealm.setUserRelated(group.name.equalsIgnoreCase("my devices"));

                RealmList<MenuItemRealm> menuItems = new RealmList<>();

                for (BerkeleyHelpMenuItem item : group.items) {
                    MenuItemRealm menuItem = createRealmFromApiObject(t, item);
                    t.copyToRealmOrUpdate(menuItem);
                    menuItems.add(menuItem);
                }

                groupRealm.setItems(menuItems);
                t.copyToRealmOrUpdate(groupRealm);
            }

            createStaticMeasurementUnits(t, displayMgDl);

            createStaticLogoutItem(t);
        });
    }

    private void createStaticMeasurementUnits(Realm t, boolean displayMgDl) {
        MenuGroupRealm group = t.createObject(MenuGroupRealm.class, getNextKey(MenuGroupRealm.class, t));
        group.setName("Display Units");
        group.setUserRelated(true);

        RealmList<MenuItemRealm> menuItems = new RealmList<>();

        MenuItemRealm umItem = t.createObject(MenuItemRealm.class, getNextKey(MenuItemRealm.class, t));
        umItem.setUrl("settings://displayUnits/useUm");
        umItem.setName(context.getString(R.string.unit_mmol));
        umItem.setSelected(!displayMgDl);
        t.copyToRealm(umItem);

        MenuItemRealm mgDlItem = t.createObject(MenuItemRealm.class, getNextKey(MenuItemRealm.class, t));
        mgDlItem.setUrl("settings://displayUnits/useMgDl");
        mgDlItem.setName(context.getString(R.string.unit_mgdl));
        mgDlItem.setSelected(displayMgDl);

        menuItems.add(umItem);
        menuItems.add(mgDlItem);

        group.setItems(menuItems);
        t.copyToRealmOrUpdate(group);
    }

    /**
     * The settings row must already exist, because its result is used directly. For example, with
     * displayMgDl true, the useMgDl item becomes selected and the useUm item is cleared. The
     * prefix match ignores letter case, but the final comparison is exact.
     */
    public void updateDisplayUnits(boolean displayMgDl) {
        realm.executeTransaction(t -> {
            getSettings().setDisplayMgDl(displayMgDl);

            RealmResults<MenuItemRealm> selectedItems = realm.where(MenuItemRealm.class)
                    .beginsWith(FIELD_URL, "settings://displayUnits/", Case.INSENSITIVE)
                    .findAll();

            for (MenuItemRealm item : selectedItems) {
                item.setSelected(item.getUrl().equals(displayMgDl ? "settings://displayUnits/useMgDl" : "settings://displayUnits/useUm"));
            }
        });
    }

    private void createStaticLogoutItem(Realm t) {
        MenuGroupRealm group = t.createObject(MenuGroupRealm.class, getNextKey(MenuGroupRealm.class, t));
        group.setName("My Account");
        group.setUserRelated(true);

        RealmList<MenuItemRealm> menuItems = new RealmList<>();

        MenuItemRealm logoutItem = t.createObject(MenuItemRealm.class, getNextKey(MenuItemRealm.class, t));
        logoutItem.setUrl("logout://");
        logoutItem.setName("Logout");
        t.copyToRealm(logoutItem);

        menuItems.add(logoutItem);

        group.setItems(menuItems);
        t.copyToRealmOrUpdate(group);
    }

    /**
     * Creates a managed item with the next key. It must be called inside a transaction, and the
     * selected state is left unset.
     */
    private MenuItemRealm createRealmFromApiObject(Realm t, BerkeleyHelpMenuItem item) {
        MenuItemRealm menuItem = t.createObject(MenuItemRealm.class, getNextKey(MenuItemRealm.class, t));
        menuItem.setName(item.name);
        menuItem.setAuth(item.auth);
        menuItem.setUrl(item.url);
        return menuItem;
    }

    /**
     * Upserts every food source, resets lastUsed to -1 on all stored sources, and then ranks up to
     * three top foods. The first top food gets the highest rank. For example, five top foods give
     * lastUsed = 2, so topFoods[0] gets 2, [1] gets 1 and [2] gets 0. With one top food it gets 0,
     * and an empty array skips the loop.
     */
    public void saveFoodSources(BerkeleyFoodSource[] foods, BerkeleyFoodSource[] topFoods) {
        realm.executeTransaction(txRealm -> {
            for (BerkeleyFoodSource foodSource : foods) {
                txRealm.copyToRealmOrUpdate(FoodSourceRealm.createFromBerkeleyFoodSource(txRealm, foodSource));
            }

            RealmResults<FoodSourceRealm> sources = txRealm.where(FoodSourceRealm.class)
                    .findAll();

            for (FoodSourceRealm foodSourceRealm : sources) {
                foodSourceRealm.setLastUsed(-1);
            }

            int lastUsed = Math.min(3, topFoods.length) - 1;

            for (int i = 0; i <= lastUsed; i++) {
                BerkeleyFoodSource remoteSource = topFoods[i];

                FoodSourceRealm localSource = txRealm.where(FoodSourceRealm.class)
                        .equalTo(REMOTE_ID_FIELD, remoteSource.id)
                        .findFirst();

                // A top food that was never stored locally is skipped.
                if (localSource != null) {
                    localSource.setLastUsed(lastUsed - i);
                }
            }
        });
    }

    /**
     * Only readings are wiped. Settings, menu, tips, foods, user and groups stay.
     */
    public void removeLocalData() {
        removeLocalReadings();
    }

    /**
     * Returns null when no food source has this local id.
     */
    public FoodSourceRealm getFoodSource(long rowId) {
        return realm.where(FoodSourceRealm.class)
                .equalTo("id", rowId)
                .findFirst();
    }

    /**
     * Ranked top foods come first because their lastUsed is 0 or higher and everything else has
     * -1. Ties are ordered by product name.
     */
    public OrderedRealmCollection<FoodSourceRealm> getFoodSources() {
        return realm.where(FoodSourceRealm.class)
                .sort(new String[]{"lastUsed", "productName"},
                        new Sort[]{Sort.DESCENDING, Sort.ASCENDING})
                .findAll();
    }

    /**
     * Matches the filter text anywhere in the product name or the brand name, ignoring letter
     * case, with the same ordering as the unfiltered list.
     */
    public OrderedRealmCollection<FoodSourceRealm> getFoodSources(String filter) {
        return this.realm.where(FoodSourceRealm.class)
                .contains("productName", filter, Case.INSENSITIVE)
                .or()
                .contains("foodBrand.name", filter, Case.INSENSITIVE)
                .sort(new String[]{"lastUsed", "productName"}, new Sort[]{Sort.DESCENDING, Sort.ASCENDING})
                .findAll();
    }

    /**
     * Works like persistManualReading, but with a DoseRealm child that holds the food source and
     * the servings.
     */
    public ReadingWrapperRealm persistMeal(FoodSourceRealm foodSourceRealm, double servings, Date date) {
        realm.beginTransaction();
        ReadingWrapperRealm readingWrapperRealm = realm.createObject(ReadingWrapperRealm.class, getNextKey(ReadingWrapperRealm.class, realm));
        readingWrapperRealm.setType(ReadingWrapperRealm.Type.MEAL.getNumeric());
        DoseRealm doseRealm = realm.createObject(DoseRealm.class, getNextKey(DoseRealm.class, realm));

        readingWrapperRealm.setArchived(false);
        readingWrapperRealm.setAcceptanceNeeded(false);
        readingWrapperRealm.setRejected(false);
        readingWrapperRealm.setRemoteId(0);
        readingWrapperRealm.setDateCreated(date);
        readingWrapperRealm.setDateUpdated(date);
        readingWrapperRealm.setUserId(remoteUserId);

        doseRealm.setFoodSourceRealm(foodSourceRealm);
        doseRealm.setServingsQuantity(servings);

        realm.copyToRealm(doseRealm);

        readingWrapperRealm.setFoodDose(doseRealm);
        realm.copyToRealm(readingWrapperRealm);

        realm.commitTransaction();

        return readingWrapperRealm;
    }

    /**
     * Works like persistManualReading, but with a MeasureRealm child. The pulse is stored as 0.
     */
    public ReadingWrapperRealm persistBloodPressure(int systolic, int diastolic, Date date) {
        realm.beginTransaction();
        ReadingWrapperRealm readingWrapperRealm = realm.createObject(ReadingWrapperRealm.class, getNextKey(ReadingWrapperRealm.class, realm));
        readingWrapperRealm.setType(ReadingWrapperRealm.Type.BLOODPRESSURE.getNumeric());
        MeasureRealm measureRealm = realm.createObject(MeasureRealm.class, getNextKey(MeasureRealm.class, realm));

        readingWrapperRealm.setArchived(false);
        readingWrapperRealm.setAcceptanceNeeded(false);
        readingWrapperRealm.setRejected(false);
        readingWrapperRealm.setRemoteId(0);
        readingWrapperRealm.setDateCreated(date);
        readingWrapperRealm.setDateUpdated(date);
        readingWrapperRealm.setUserId(remoteUserId);

        measureRealm.setSystolic(systolic);
        measureRealm.setDiastolic(diastolic);
        measureRealm.setPulse(0);

        realm.copyToRealm(measureRealm);

        readingWrapperRealm.setMeasure(measureRealm);
        realm.copyToRealm(readingWrapperRealm);

        realm.commitTransaction();

        return readingWrapperRealm;
    }

    /**
     * Builds archived != true AND rejected != true AND dateCreated between the two dates AND (type
     * = t0 OR type = t1 ...), then adds the user filter. For example, [URIC_ACID, MEAL] gives
     * (type = URIC_ACID OR type = MEAL). Results are sorted oldest first, unlike the other list
     * queries.
     */
    public Flowable<RealmResults<ReadingWrapperRealm>> getRealmsObservable(ReadingWrapperRealm.Type[] types,
                                                                          Date fromDate,
                                                                          Date toDate) {

        RealmQuery<ReadingWrapperRealm> query = realm.where(ReadingWrapperRealm.class)
                .notEqualTo("archived", true)
                .notEqualTo("rejected", true)
                .between(FIELD_DATE_CREATED, fromDate, toDate)
                .beginGroup();

        for (int i = 0; i < types.length; i++) {
            query = query.equalTo("type", types[i].getNumeric());
            // An or() is added only between types, so no dangling OR is left at the end of the
            // group.
            if (i < types.length - 1) {
                query = query.or();
            }
        }

        query.endGroup();

        if (remoteUserId > -1) {
            query = query.equalTo(REMOTE_USER_ID_FIELD, remoteUserId);
        }

        return query.sort(FIELD_DATE_CREATED, Sort.ASCENDING)
                .findAllAsync()
                .asFlowable();
    }

    /**
     * Replaces all tips, so keys start again at 1. A tip with an empty family is given
     * "uric_acid", and this change is also written into the caller's array objects.
     */
    public void saveTips(BerkeleyTip[] apiTips) {
        Timber.d("save %d tips %s", apiTips.length, apiTips);
        realm.executeTransaction(txRealm -> {

            txRealm.delete(TipRealm.class);
            for (BerkeleyTip tip : apiTips) {
                if (TextUtils.isEmpty(tip.getFamily())) {
                    tip.setFamily("uric_acid");
                }

                TipRealm tipRealm = txRealm.createObject(TipRealm.class, getNextKey(TipRealm.class, txRealm));
                tipRealm.updateFromApiObject(tip);
                Timber.d("save tip %s", tipRealm);
                txRealm.copyToRealmOrUpdate(tipRealm);
            }
        });
    }

    /**
     * Picks uniformly among tips whose low to high range contains the level, with both ends
     * included. For example, level 5 matches low 3 and high 5, but not low 6. It returns null when
     * no tip matches.
     */
    public TipRealm getRandomTip(int level) {
        RealmResults<TipRealm> localTips = realm.where(TipRealm.class)
                .lessThanOrEqualTo(FIELD_LOW, level)
                .greaterThanOrEqualTo(FIELD_HIGH, level)
                .findAll();

        TipRealm tipToShow = null;
        if (localTips != null && localTips.size() > 0) {
            int tipIndex = new Random().nextInt(localTips.size());
            tipToShow = localTips.get(tipIndex);
        }

        Timber.d("getRandomTip for value %d = %s", level, tipToShow);
        return tipToShow;
    }

    /**
     * Deletes any stored user first, so at most one user row remains after this call.
     */
    public void persistUserDetails(UserDetails userDetails) {
        realm.executeTransaction(t -> {
            t.delete(UserRealm.class);
            t.copyToRealm(UserRealm.createFromBerkeleyUser(t, userDetails));
        });
    }

    /**
     * Looks up the user by server id and returns null if that user is not stored.
     */
    public UserRealm getUser(long userId) {
        return realm.where(UserRealm.class)
                .equalTo(REMOTE_ID_FIELD, userId)
                .findFirst();
    }

    /**
     * Replaces all groups. The built-in "My Data" group is created first, even when data is null,
     * and the owned server groups follow it.
     */
    public void saveGroups(BerkeleyGroupsResponse data) {
        realm.executeTransaction(t -> {
            t.delete(UserGroupRealm.class);

            createStaticPersonalGroup(t);

            if (data != null) {
                for (UserGroup userGroup : data.groupsOwned) {
                    UserGroupRealm.createFromApiModel(t, userGroup);
                }
            }
        });
    }

    /**
     * The single member is the stored user matching loggedInUserId. That field should be set, and
     * persistUserDetails should have run, before groups are saved.
     */
    private void createStaticPersonalGroup(Realm t) {
        UserGroupRealm groupMyData = t.createObject(UserGroupRealm.class, getNextKey(UserGroupRealm.class, t));
        groupMyData.setName("My Data");
        groupMyData.setMembers(new RealmList<>(getUser(loggedInUserId)));
        t.copyToRealm(groupMyData);
    }

    /**
     * Removes every group, including the built-in "My Data" group.
     */
    public void clearGroups() {
        realm.executeTransaction(txRealm -> {
            txRealm.delete(UserGroupRealm.class);
        });
    }

    /**
     * Emits all groups and emits again whenever any group changes.
     */
    public Flowable<RealmResults<UserGroupRealm>> getUserGroupsObservable() {
        return realm.where(UserGroupRealm.class)
                .findAllAsync()
                .asFlowable();
    }

    /**
     * Emits all menu items across all groups, including the built-in units and logout items.
     */
    public Flowable<RealmResults<MenuItemRealm>> getMenuItemsObservable() {
        return realm.where(MenuItemRealm.class)
                .findAllAsync()
                .asFlowable();
    }
}
