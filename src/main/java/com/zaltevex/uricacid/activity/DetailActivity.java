/*
 * Shows one uric-acid reading on the shared detail screen and adds accept and reject buttons. The
 * base class loads the record and calls show() on each change; show() picks the unit from
 * settings, looks up the band and a tip for the concentration, and shows the accept section only
 * while the record needs acceptance. isEditable() hides edit and delete until the reading is
 * accepted.
 */
package com.zaltevex.uricacid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.db.ReadingRealm;
import com.zaltevex.uricacid.db.ReadingWrapperRealm;
import com.zaltevex.uricacid.db.SettingsRealm;
import com.zaltevex.uricacid.db.TipRealm;
import com.zaltevex.uricacid.di.BerkeleyApplication;
import com.zaltevex.uricacid.model.UricConcentration;
import com.zaltevex.uricacid.util.AppUtils;

/**
 * A uric-acid reading: its value in the chosen unit, its band and a tip for its level. A new
 * camera reading waits here to be accepted (RESULT_OK) or rejected.
 */
public class DetailActivity extends RecordDetailActivity {

    public static Intent newIntent(Context context, long rowId) {
        return localIntent(context, DetailActivity.class, rowId);
    }

    /** For a new camera reading, started for a result: RESULT_OK when it is accepted. */
    public static Intent getDetailIntent(Context context, long rowId) {
        // Builds the same local-row Intent as newIntent; the caller decides whether to start it
        // for a result.
        return newIntent(context, rowId);
    }

    public static Intent getRemoteDetailIntent(Context context, long remoteId) {
        return remoteIntent(context, DetailActivity.class, remoteId);
    }

    @Override
    void inject() {
        BerkeleyApplication.getComponent(this).inject(this);
    }

    @Override
    int titleId() {
        return R.string.title_uric_acid;
    }

    @Override
    Intent editIntent(long rowId) {
        return EditReadingActivity.createIntent(this, rowId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate injects realmService and starts loading the record, so both are in place
        // before these listeners are set.
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_accept).setOnClickListener(v -> {
            // Each button passes the current record to RealmService, sets the result the caller
            // will see, and closes the screen.
            realmService.acceptReading(reading);
            setResult(RESULT_OK);
            finish();
        });
        findViewById(R.id.btn_reject).setOnClickListener(v -> {
            realmService.rejectReading(reading);
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    @Override
    void show(ReadingWrapperRealm record) {
        ReadingRealm value = record.getNoReading();
        if (value == null) return;
        SettingsRealm settings = realmService.getSettings();
        // Missing settings count as mmol, so mg/dL is shown only when settings exist and ask for
        // it.
        boolean mgDl = settings != null && settings.isDisplayMgDl();
        setText(R.id.label_numeric_value, mgDl
                ? AppUtils.formatUricAcid(value.getConcentration()) + " " + getString(R.string.unit_mgdl)
                : value.getConcentration() + " " + getString(R.string.unit_mmol));
        // The band is found from the raw concentration whatever unit is displayed; no band clears
        // the meaning label.
        UricConcentration band = UricConcentration.getFromNumericValue(value.getConcentration());
        setText(R.id.label_meaning, band == null ? null : band.getDisplayName());
        // A tip is looked up again on every update of the record; with no tip, both tip labels are
        // cleared.
        TipRealm tip = realmService.getRandomTip(value.getConcentration());
        setText(R.id.label_tip_title, tip == null ? null : tip.getTitle());
        setText(R.id.label_tip, tip == null ? null : tip.getText());
        // The accept/reject section follows the record's flag on each update, so it hides once the
        // record no longer needs acceptance.
        findViewById(R.id.accept_section).setVisibility(record.isAcceptanceNeeded() ? View.VISIBLE : View.GONE);
    }

    @Override
    boolean isEditable() {
        // The base check comes first, so isAcceptanceNeeded() is only called once a record has
        // loaded.
        return super.isEditable() && !reading.isAcceptanceNeeded();
    }
}
