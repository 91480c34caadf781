/*
 * Edits the uric-acid concentration and date of one stored reading. onCreate loads the reading by
 * the intent's id and fills a spinner with every UricConcentration value. The spinner's selection
 * callback keeps the concentration field current, and Save passes it with the chosen date to
 * updateManualReading. The date and the spinner position are kept across recreation.
 */
package com.zaltevex.uricacid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.db.ReadingWrapperRealm;
import com.zaltevex.uricacid.db.RealmService;
import com.zaltevex.uricacid.di.BerkeleyApplication;
import com.zaltevex.uricacid.model.UricConcentration;
import com.zaltevex.uricacid.view.DateTimeLayout;

import java.util.Date;

import javax.inject.Inject;

public class EditReadingActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    /**
     * The action that createIntent sets. onCreate and save act only when the incoming intent
     * carries it.
     */
    private static final String ACTION_EDIT_READING_URIC = "extra_edit_reading_uric";
    private static final String ARG_READING_ID = "extra_reading_id";
    private static final String KEY_LAST_DATE = "bundle_last_date";
    private static final String KEY_LAST_CONCENTRATION = "bundle_last_concentration";

    @Inject
    RealmService realmService;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.date_time_entry_section) DateTimeLayout dateTimeLayout;
    @BindView(R.id.spinner_reading_value) Spinner spinnerReadingValue;
    /**
     * Held as a RealmModel and cast to ReadingWrapperRealm at each use.
     */
    io.realm.RealmModel reading;
    String action;
    private ArrayAdapter concentrationAdapter;
    /**
     * Set only by the spinner callbacks, so it follows the selected position and is null when
     * nothing is selected.
     */
    private UricConcentration concentration;

    public static Intent createIntent(Context context,
                                         long readingId) {
        Intent intent = new Intent(context, EditReadingActivity.class);
        intent.setAction(ACTION_EDIT_READING_URIC);
        intent.putExtra(ARG_READING_ID, readingId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BerkeleyApplication.getComponent(this).inject(this);
        setContentView(R.layout.activity_edit_reading);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);

        action = getIntent().getAction();
        if (ACTION_EDIT_READING_URIC.equals(action)) {
            getSupportActionBar().setTitle(getString(R.string.title_edit_uric_acid));
            reading = realmService.getReadingRealm(getIntent().getLongExtra(ARG_READING_ID, 0L));
            concentrationAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_reading,
                    UricConcentration.values());
            concentrationAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinnerReadingValue.setAdapter(concentrationAdapter);
            spinnerReadingValue.setOnItemSelectedListener(this);
            if (savedInstanceState == null) {
                dateTimeLayout.setDateTime(((ReadingWrapperRealm) reading).getDateCreated());
                // Converts the stored numeric concentration to its UricConcentration constant and
                // finds its position, which follows the order of UricConcentration.values().
                int position = concentrationAdapter.getPosition(UricConcentration
                        .getFromNumericValue(((ReadingWrapperRealm) reading).getNoReading().getConcentration()));
                spinnerReadingValue.setSelection(position);
            } else {
                dateTimeLayout.setDateTime(new Date(savedInstanceState.getLong(KEY_LAST_DATE)));
                // The saved position index is reused as it is. It points at the same constant
                // because the adapter is filled from values() in the same order.
                spinnerReadingValue.setSelection(savedInstanceState.getInt(KEY_LAST_CONCENTRATION));
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong(KEY_LAST_DATE, dateTimeLayout.getTimeInMillis());
        // Saves the spinner position rather than the enum, and onCreate feeds it straight back to
        // setSelection.
        outState.putInt(KEY_LAST_CONCENTRATION, spinnerReadingValue.getSelectedItemPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_reading, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case R.id.action_save:
                save();
                return true;
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        if (ACTION_EDIT_READING_URIC.equals(action)) {
            // concentration is the value the spinner last reported through onItemSelected.
            realmService.updateManualReading((ReadingWrapperRealm) reading, concentration,
                    dateTimeLayout.getTime());
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The cast is needed because concentrationAdapter is declared as a raw ArrayAdapter.
        concentration = ((UricConcentration) concentrationAdapter.getItem(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        concentration = null;
    }
}
