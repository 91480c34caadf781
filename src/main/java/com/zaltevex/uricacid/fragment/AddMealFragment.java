/*
 * Lets the user log a meal by picking a food source from an autocomplete list backed by
 * realmService and choosing a serving quantity in a two-wheel picker dialog. The meal is saved
 * with the time from the date/time layout. The selected food source and the picker's whole and
 * tenths digits are kept in fields. updateViews turns those digits into servingQuantity and
 * refreshes the detail views, and saveMeal reads servingQuantity and selectedFoodSource back.
 * onSaveInstanceState stores the date, both digits, the dialog flag and the food-source id, so
 * onViewCreated can rebuild the same screen after recreation.
 */
package com.zaltevex.uricacid.fragment;

import timber.log.Timber;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import analytics.AnalyticsTracker;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.activity.AddReadingActivity;
import com.zaltevex.uricacid.adapter.FoodSourceAutocompleteAdapter;
import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.db.FoodSourceRealm;
import com.zaltevex.uricacid.db.ReadingWrapperRealm;
import com.zaltevex.uricacid.db.RealmService;
import com.zaltevex.uricacid.di.BerkeleyApplication;
import com.zaltevex.uricacid.util.AppUtils;
import com.zaltevex.uricacid.view.DateTimeLayout;
import com.squareup.picasso.Picasso;

import java.util.Date;

import javax.inject.Inject;

public class AddMealFragment extends Fragment {
    private Unbinder unbinder;

    private FoodSourceAutocompleteAdapter foodSourceAdapter;

    @BindView(R.id.date_time_entry_section)
    DateTimeLayout dateTimeLayout;
    @BindView(R.id.autocomplete_food_source)
    AutoCompleteTextView acFoodSource;
    @BindView(R.id.text_serving_quantity)
    TextView textViewServingQuantity;
    @BindView(R.id.text_serving_size)
    TextView textViewServingSize;
    @BindView(R.id.productImage)
    ImageView productImage;
    @BindView(R.id.label_food_brand)
    TextView textViewFoodBrand;
    @BindView(R.id.label_product_name)
    TextView textViewProductName;
    @BindView(R.id.foodSourceDescription)
    TextView textViewFoodDescription;
    @BindView(R.id.placeholderFoodSource)
    View placeholderFoodSource;

    @Inject
    RealmService realmService;
    @Inject
    ReadingSyncManager readingSyncManager;
    @Inject
    AnalyticsTracker analyticsTracker;

    /**
     * Assigned only in updateViews, from integerValue and decimalValue. It stays 0 until
     * updateViews runs, so saveMeal refuses a meal until a quantity has been chosen or restored.
     */
    private double servingQuantity;
    /**
     * Whole-number digit of the quantity, in the 0 to 9 range the integer picker allows.
     */
    private int integerValue;
    /**
     * Tenths digit, also 0 to 9; for example, integerValue 2 with decimalValue 5 gives a
     * servingQuantity of 2.5.
     */
    private int decimalValue;

    /**
     * Null when nothing has been picked or the autocomplete text was cleared; saveMeal will not
     * save while it is null.
     */
    private FoodSourceRealm selectedFoodSource;

    /**
     * True while the serving dialog is open, so onSaveInstanceState can record it and
     * onViewCreated can reopen the dialog after recreation.
     */
    private boolean pickerDialogShown;

    public static AddMealFragment newInstance() {
        return new AddMealFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here, before onCreateView reads realmService to fill the
        // adapter.
        BerkeleyApplication.getComponent(getContext()).inject(this);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_meal, container, false);
        // The returned Unbinder is kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);

        foodSourceAdapter = new FoodSourceAutocompleteAdapter(getContext(),
                realmService.getFoodSources());
        acFoodSource.setAdapter(foodSourceAdapter);
        // Choosing a dropdown row is how the user sets selectedFoodSource; typing text alone never
        // sets it.
        acFoodSource.setOnItemClickListener((parent, view1, position, id) -> {
            selectedFoodSource = foodSourceAdapter.getFoodSource(position);
            Timber.d("item selected %s", selectedFoodSource);
            updateViews();
            AppUtils.hideKeyboard(getActivity());
        });

        acFoodSource.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text drops the selection. Non-empty text only hides the placeholder
                // and keeps any earlier selection, even if the text no longer matches it.
                if (TextUtils.isEmpty(s)) {
                    placeholderFoodSource.setVisibility(View.VISIBLE);
                    selectedFoodSource = null;
                } else {
                    placeholderFoodSource.setVisibility(View.GONE);
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh screen starts at the current time with both digits at 0 and no selection;
        // updateViews is not called, so servingQuantity stays 0.
        if (savedInstanceState == null) {
            dateTimeLayout.setDateTime(new Date());
        } else {
            // The current time is the fallback if the saved date is missing.
            dateTimeLayout.setDateTime(new Date(savedInstanceState.getLong("bundle_last_date", new Date().getTime())));
            integerValue = savedInstanceState.getInt("bundle_last_integer_value");
            decimalValue = savedInstanceState.getInt("bundle_last_decimal_value");
            // The digits are restored before this, because createServingDialog seeds its pickers
            // from them.
            if (savedInstanceState.getBoolean("bundle_picker_dialog_shown", false)) {
                createServingDialog().show();
                pickerDialogShown = true;
            }
            // 0 is what onSaveInstanceState writes when nothing was selected, so only positive ids
            // are looked up.
            long selectedFoodSourceId =
                    savedInstanceState.getLong("bundle_selected_food_source_id", 0);
            if (selectedFoodSourceId > 0) {
                selectedFoodSource = realmService.getFoodSource(selectedFoodSourceId);
                // setText also runs the TextWatcher above; empty converted text would null the
                // selection that was just restored.
                acFoodSource.setText(foodSourceAdapter.getFilter().convertResultToString(selectedFoodSource));
            }
            // Recomputes servingQuantity from the restored digits and fills the detail views.
            updateViews();
        }
        AppUtils.hideKeyboard(getActivity());

        // Assumes the host is AddReadingActivity; any other host makes this cast throw
        // ClassCastException.
        ActionBar actionBar = ((AddReadingActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_add_meal);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound view fields are null from here until onCreateView binds them again.
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("bundle_last_date", dateTimeLayout.getTimeInMillis());
        outState.putInt("bundle_last_integer_value", integerValue);
        outState.putInt("bundle_last_decimal_value", decimalValue);
        outState.putBoolean("bundle_picker_dialog_shown", pickerDialogShown);
        // A missing selection is stored as 0, which matches the positive-id check in
        // onViewCreated.
        outState.putLong("bundle_selected_food_source_id", selectedFoodSource == null ? 0 : selectedFoodSource.getId());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_reading_activity, menu);
        // The shared reading menu carries a camera-flip action that has no use on this screen.
        menu.findItem(R.id.action_flip_camera_view).setVisible(false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            saveMeal();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the full suggestion list when the field is tapped.
     */
    @OnClick
    public void autoCompleteClick() {
        acFoodSource.showDropDown();
    }

    @OnClick
    public void servingSizeClick() {
        createServingDialog().show();
        // The flag is set once the dialog is showing, so a state save during the dialog records
        // it.
        pickerDialogShown = true;
    }

    /**
     * Checks run in order: food source first, then a nonzero quantity. Only when both pass is the
     * meal persisted, the ADD_MEAL event logged with the stored reading, and the activity
     * finished.
     */
    public void saveMeal() {
        if (selectedFoodSource == null) {
            Toast.makeText(getContext(), "Please select a food source", Toast.LENGTH_SHORT).show();
        } else if (servingQuantity == 0) {
            Toast.makeText(getContext(), "Please select the serving quantity", Toast.LENGTH_SHORT).show();
        } else {
            ReadingWrapperRealm persistReadingWrapperRealm =
                    realmService.persistMeal(selectedFoodSource, servingQuantity, dateTimeLayout.getTime());
            analyticsTracker.logReading(AnalyticsTracker.AnalyticsEvent.ADD_MEAL, persistReadingWrapperRealm);
            getActivity().finish();
        }
    }

    private void updateViews() {
        // For example, integerValue 1 and decimalValue 3 give 1 + 3/10.0 = 1.3. The d suffix
        // forces floating-point division; integer division would turn 3/10 into 0.
        servingQuantity = integerValue + decimalValue / 10d;
        textViewServingQuantity.setText(String.valueOf(servingQuantity));
        if (selectedFoodSource != null) {
            // With serving size 100 and unit abbreviation g this reads " x 100 g", shown after the
            // quantity text.
            textViewServingSize.setText(String.format(" x %s %s", selectedFoodSource.getServingSize(),
                    selectedFoodSource.getUnit().getAbbreviation()));
            textViewFoodBrand.setText(selectedFoodSource.getFoodBrand().getName());
            textViewProductName.setText(selectedFoodSource.getProductName());
            textViewFoodDescription.setText(selectedFoodSource.getDescription());
            // load the product image into the image view
            Picasso.with(getContext()).load(selectedFoodSource.getProductImageUrl()).into(productImage);
            placeholderFoodSource.setVisibility(View.GONE);
        } else {
            // With no selection, every detail view is emptied and the placeholder shown, though
            // the quantity text above is still set.
            textViewFoodBrand.setText(null);
            textViewProductName.setText(null);
            textViewServingSize.setText(null);
            textViewFoodDescription.setText(null);
            productImage.setImageDrawable(null);
            placeholderFoodSource.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new dialog on each call. The pickers start from the current digits, and only the
     * save button writes them back.
     */
    private Dialog createServingDialog() {
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_number_picker);
        dialog.setTitle(R.string.msg_select_serving_quantity);

        NumberPicker integerPicker = (NumberPicker) dialog.findViewById(R.id.integer_picker);
        NumberPicker decimalPicker = (NumberPicker) dialog.findViewById(R.id.decimal_picker);
        TextView discardButton = (TextView) dialog.findViewById(R.id.btn_discard);
        TextView saveButton = (TextView) dialog.findViewById(R.id.btn_save);

        // Both wheels span 0 to 9, so a quantity ranges from 0.0 to 9.9 in steps of 0.1.
        integerPicker.setMinValue(0);
        integerPicker.setMaxValue(9);

        decimalPicker.setMinValue(0);
        decimalPicker.setMaxValue(9);

        integerPicker.setValue(integerValue);
        decimalPicker.setValue(decimalValue);
        // A back press or an outside tap cancels the dialog without the buttons, so the flag is
        // cleared here as well.
        dialog.setOnCancelListener(d -> pickerDialogShown = false);

        // Discard leaves integerValue and decimalValue untouched, so the next dialog opens at the
        // last saved values.
        discardButton.setOnClickListener(v -> {
            dialog.dismiss();
            pickerDialogShown = false;
            discardButton.setOnClickListener(null);
            saveButton.setOnClickListener(null);
        });
        saveButton.setOnClickListener(v -> {
            integerValue = integerPicker.getValue();
            decimalValue = decimalPicker.getValue();
            // Recomputes servingQuantity and the quantity text from the newly chosen digits.
            updateViews();
            dialog.dismiss();
            pickerDialogShown = false;
            discardButton.setOnClickListener(null);
            saveButton.setOnClickListener(null);
        });
        return dialog;
    }

}
