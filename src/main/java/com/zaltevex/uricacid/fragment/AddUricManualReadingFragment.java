/*
 * Manual entry screen for a uric acid reading. The user picks a concentration from a spinner
 * listing every UricConcentration value and sets a date and time. The save menu action then
 * persists the reading through RealmService, logs it to analytics and closes the activity. The
 * spinner listener keeps selectedConcentration matched to the current selection. The saved
 * instance state carries the date and spinner position across recreation.
 */
package com.zaltevex.uricacid.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.activity.AddReadingActivity;
import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.db.ReadingWrapperRealm;
import com.zaltevex.uricacid.db.RealmService;
import com.zaltevex.uricacid.di.BerkeleyApplication;
import com.zaltevex.uricacid.model.UricConcentration;
import com.zaltevex.uricacid.view.DateTimeLayout;

import analytics.AnalyticsTracker;

import java.util.Date;

import javax.inject.Inject;

public class AddUricManualReadingFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    @Inject
    AnalyticsTracker analytics;

    @Inject
    RealmService realmService;

    @Inject
    ReadingSyncManager readingSyncManager;

    @BindView(R.id.date_time_entry_section)
    DateTimeLayout dateTimeLayout;

    @BindView(R.id.spinner_reading_value)
    Spinner readingValueSpinner;

    private ArrayAdapter unitAdapter;

    /**
     * Set by onItemSelected and cleared by onNothingSelected. It stays null until the spinner
     * reports its first selection.
     */
    private UricConcentration selectedConcentration;

    /**
     * Kept from bind so onDestroyView can release the view fields.
     */
    private Unbinder unbinder;

    public static AddUricManualReadingFragment newInstance() {
        return new AddUricManualReadingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BerkeleyApplication.getComponent(getContext()).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_nitric_manual_reading, container, false);

        unbinder = ButterKnife.bind(this, rootView);

        // The items are the enum constants in declaration order, so a saved spinner position maps
        // back to the same constant.
        unitAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_reading, UricConcentration.values());
        unitAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        readingValueSpinner.setAdapter(unitAdapter);
        readingValueSpinner.setOnItemSelectedListener(this);

        ActionBar actionBar = ((AddReadingActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_add_ua_manual);
        }

        // On first creation the date defaults to now. On recreation the saved date is restored,
        // with now as the fallback, and the saved position is restored, with the first item as the
        // fallback.
        if (savedInstanceState == null) {
            dateTimeLayout.setDateTime(new Date());
        } else {
            dateTimeLayout.setDateTime(new Date(
                    savedInstanceState.getLong("bundle_last_date",
                            new Date().getTime())));
            readingValueSpinner.setSelection(savedInstanceState.getInt("bundle_last_concentration", 0));
        }

        // Without this, onCreateOptionsMenu and the save action would not be used.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, dateTimeLayout and readingValueSpinner are null until the next onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreateView.
        outState.putLong("bundle_last_date", dateTimeLayout.getTimeInMillis());
        outState.putInt("bundle_last_concentration", readingValueSpinner.getSelectedItemPosition());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_reading_activity, menu);

        // Manual mode shows the camera icon as checked and leaves save visible, unlike the camera
        // base fragment, which hides save.
        MenuItem manualEntryItem = menu.findItem(R.id.action_flip_camera_view);
        manualEntryItem.setIcon(R.drawable.ic_photo_camera);
        menu.findItem(R.id.action_flip_camera_view).setChecked(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            saveReading();
            return true;
        }

        // Any other item, such as the camera flip toggle, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedConcentration = (UricConcentration) unitAdapter.getItem(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        selectedConcentration = null;
    }

    public void saveReading() {

        // Takes the concentration currently held from the spinner and the date and time from
        // dateTimeLayout.
        ReadingWrapperRealm reading = realmService.persistManualReading(selectedConcentration, dateTimeLayout.getTime());

        analytics.logReading(AnalyticsTracker.AnalyticsEvent.ADD_URIC_READING, reading);

        // Closing the activity right after saving ends the manual entry flow.
        getActivity().finish();
    }
}
