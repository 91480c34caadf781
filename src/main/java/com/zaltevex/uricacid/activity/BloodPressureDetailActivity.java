/*
 * Shows one blood-pressure record on the shared detail screen. The base class loads the record and
 * calls show() on each update; this subclass supplies its title, its injection, the edit screen to
 * open, and the systolic/diastolic text.
 */
package com.zaltevex.uricacid.activity;

import android.content.Context;
import android.content.Intent;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.db.MeasureRealm;
import com.zaltevex.uricacid.db.ReadingWrapperRealm;
import com.zaltevex.uricacid.di.BerkeleyApplication;

/**
 * A blood-pressure record: systolic over diastolic in mmHg.
 */
public class BloodPressureDetailActivity extends RecordDetailActivity {

    public static Intent getDetailIntent(Context context, long rowId) {
        // Local row ids and server ids use separate extras, and the base class checks the server
        // id first.
        return localIntent(context, BloodPressureDetailActivity.class, rowId);
    }

    public static Intent getRemoteDetailIntent(Context context, long remoteId) {
        return remoteIntent(context, BloodPressureDetailActivity.class, remoteId);
    }

    @Override
    void inject() {
        BerkeleyApplication.getComponent(this).inject(this);
    }

    @Override
    int titleId() {
        return R.string.title_blood_pressure;
    }

    @Override
    Intent editIntent(long rowId) {
        return EditBloodPressureActivity.createIntent(this, rowId);
    }

    @Override
    void show(ReadingWrapperRealm record) {
        MeasureRealm measure = record.getMeasure();
        // With no measure the method leaves the value and meaning labels as they were.
        if (measure == null) return;
        // Systolic is the first format argument and diastolic the second; their order must match
        // the placeholders in format_blood_pressure.
        setText(R.id.label_numeric_value, getString(R.string.format_blood_pressure, measure.getSystolic(), measure.getDiastolic()));
        setText(R.id.label_meaning, getString(R.string.unit_mmhg));
    }
}
