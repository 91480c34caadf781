/*
 * Edits one stored meal reading: the food source chosen from an autocomplete list, the serving
 * quantity and the date. onCreate loads the reading by the intent's id, fills the views and wires
 * the autocomplete. updateViews turns the foodSource and quantity fields into the quantity label,
 * serving-size text, product image and placeholder. The quantity is held as a whole part and a
 * tenths part, which createServingPicker's two-wheel dialog edits together and updateViews
 * recombines. Save requires a food source and a non-zero quantity before calling updateMeal, and
 * the instance-state bundle carries the date, both parts, the food source id and the open picker
 * across recreation.
 */
package com.zaltevex.uricacid.activity;

import com.squareup.picasso.Picasso;
import timber.log.Timber;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.adapter.FoodSourceAutocompleteAdapter;
import com.zaltevex.uricacid.core.ReadingSyncManager;
import com.zaltevex.uricacid.db.FoodSourceRealm;
import com.zaltevex.uricacid.db.ReadingWrapperRealm;
import com.zaltevex.uricacid.db.RealmService;
import com.zaltevex.uricacid.di.BerkeleyApplication;
import com.zaltevex.uricacid.util.AppUtils;
import com.zaltevex.uricacid.view.DateTimeLayout;

import java.util.Date;

import javax.inject.Inject;

public class EditMealActivity extends BaseActivity {

    /**
     * Only an intent carrying this action, as built by createIntent, makes onCreate load a reading
     * and lets save write it.
     */
    private static final String ACTION_EDIT_MEAL = "action_edit_meal";
    private static final String ARG_READING_ID = "extra_reading_id";
    private static final String KEY_LAST_DATE = "bundle_last_date";
    private static final String KEY_LAST_INTEGER_VALUE = "bundle_last_integer_value";
    private static final String KEY_LAST_DECIMAL_VALUE = "bundle_last_decimal_value";
    public static final String KEY_SELECTED_FOOD_SOURCE_ID = "bundle_selected_food_source_id";
    public static final String KEY_PICKER_DIALOG_SHOWN = "bundle_picker_dialog_shown";

    @Inject
    RealmService realmService;

    @Inject
    ReadingSyncManager foodSourceRepository;

    @BindView(R.id.autocomplete_food_source) AutoCompleteTextView acFoodSource;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.date_time_entry_section) DateTimeLayout dateTimeLayout;
    @BindView(R.id.text_serving_quantity) TextView textViewServingQuantity;
    @BindView(R.id.text_serving_size) TextView textViewServingSize;
    @BindView(R.id.productImage) ImageView productImage;
    @BindView(R.id.placeholderFoodSource) View placeholderFoodSource;
    private ReadingWrapperRealm reading;
    private FoodSourceRealm foodSource;
    /**
     * Quantity passed to updateMeal. updateViews recomputes it from integerPart and decimalPart,
     * so those two parts hold the edited value.
     */
    private double servingQuantity;
    private FoodSourceAutocompleteAdapter foodSourceAdapter;
    String action;
    /**
     * Whole servings and tenths, each 0 to 9 in the picker, so the quantity runs from 0.0 to 9.9.
     */
    private int integerPart;
    private int decimalPart;
    private boolean pickerDialogShown;

    public static Intent createIntent(Context context,
                                         long readingId) {
        Intent intent = new Intent(context, EditMealActivity.class);
        intent.setAction(ACTION_EDIT_MEAL);
        intent.putExtra(ARG_READING_ID, readingId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BerkeleyApplication.getComponent(this).inject(this);
        setContentView(R.layout.activity_edit_meal);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);

        action = getIntent().getAction();
        if (ACTION_EDIT_MEAL.equals(action)) {
            getSupportActionBar().setTitle(getString(R.string.title_edit_meal));
            reading = realmService.getReadingRealm(getIntent().getLongExtra(ARG_READING_ID, 0L));
            foodSourceAdapter = new FoodSourceAutocompleteAdapter(this,
                    realmService.getFoodSources());
            acFoodSource.setAdapter(foodSourceAdapter);
            // Picking a suggestion replaces foodSource with the adapter's entry at that position,
            // redraws the views and hides the keyboard. The bounds check ignores a position past
            // the adapter's current count.
            acFoodSource.setOnItemClickListener((parent, view, position, id) -> {
                if (position < foodSourceAdapter.getCount()) {
                    foodSource = foodSourceAdapter.getFoodSource(position);
                    Timber.d("item selected %s", foodSource);
                    updateViews();
                    AppUtils.hideKeyboard(this);
                }
            });

            // A fresh start reads the food source and quantity from the stored reading and shows
            // the source's name in the autocomplete field.
            if (savedInstanceState == null) {
                dateTimeLayout.setDateTime(reading.getDateCreated());
                foodSource = reading.getFoodDose().getFoodSourceRealm();
                servingQuantity = reading.getFoodDose().getServingsQuantity();
                // split the stored quantity into whole units and tenths for the two pickers
                integerPart = (int) servingQuantity;
                // One decimal digit is kept, rounded so that binary fractions read back right: 2.3
                // gives integerPart 2 and decimalPart 3.
                decimalPart = (int) Math.round((servingQuantity - integerPart) * 10d);
                acFoodSource.setText(foodSourceAdapter.getFilter()
                        .convertResultToString(foodSource));
                updateViews();
            } else {
                // On recreation the date and both quantity parts come from the bundle, and a
                // missing key reads as 0.
                dateTimeLayout.setDateTime(new Date(savedInstanceState.getLong(KEY_LAST_DATE)));
                integerPart = savedInstanceState.getInt(KEY_LAST_INTEGER_VALUE);
                decimalPart = savedInstanceState.getInt(KEY_LAST_DECIMAL_VALUE);
                // The parts are restored first because createServingPicker starts its wheels at
                // integerPart and decimalPart. The flag is set again so a later state save still
                // records the open dialog.
                if (savedInstanceState.getBoolean(KEY_PICKER_DIALOG_SHOWN, false)) {
                    createServingPicker().show();
                    pickerDialogShown = true;
                }
                // An id of 0 means no food source was selected, which leaves foodSource null so
                // save will ask for one.
                long foodSourceId = savedInstanceState.getLong(KEY_SELECTED_FOOD_SOURCE_ID, 0L);
                if (foodSourceId > 0L) {
                    foodSource = realmService.getFoodSource(foodSourceId);
                    acFoodSource.setText(foodSourceAdapter.getFilter().convertResultToString(foodSource));
                }
                AppUtils.hideKeyboard(this);
                updateViews();
            }

            // Added after the initial text is set, so the setText calls above do not pass through
            // it. Emptying the field drops the chosen food source and shows the placeholder.
            // Typing alone never picks a source; only a suggestion click does.
            acFoodSource.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {;}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {;}

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s)) {
                        placeholderFoodSource.setVisibility(View.VISIBLE);
                        foodSource = null;
                    } else {
                        placeholderFoodSource.setVisibility(View.GONE);
                    }
                }

            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_LAST_DATE, dateTimeLayout.getTimeInMillis());
        outState.putInt(KEY_LAST_INTEGER_VALUE, integerPart);
        outState.putInt(KEY_LAST_DECIMAL_VALUE, decimalPart);
        outState.putBoolean(KEY_PICKER_DIALOG_SHOWN, pickerDialogShown);
        // Only the food source id is stored, and onCreate looks the object up again through
        // RealmService.
        outState.putLong(KEY_SELECTED_FOOD_SOURCE_ID, foodSource == null ? 0L : foodSource.getId());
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
        if (ACTION_EDIT_MEAL.equals(action)) {
            // Both checks show a toast and keep the activity open. servingQuantity is 0 when both
            // picker wheels are at 0.
            if (foodSource == null) {
                Toast.makeText(this, "Please select a food source", Toast.LENGTH_SHORT).show();
                return;
            }
            if (servingQuantity == 0) {
                Toast.makeText(this, "Please select the serving quantity", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            realmService.updateMeal(reading, foodSource, dateTimeLayout.getTime(), servingQuantity);
            setResult(RESULT_OK);
            finish();
        }
    }

    @OnClick(R.id.autocomplete_food_source)
    public void autoCompleteClick() {
        acFoodSource.showDropDown();
    }

    @OnClick(R.id.text_serving_quantity)
    public void servingSizeClick() {
        createServingPicker().show();
        // Cleared by the dialog's own Save and Discard buttons, and when it is cancelled.
        pickerDialogShown = true;
    }

    private void updateViews() {
        // Example: integerPart 2 and decimalPart 5 give 2 + 5 / 10 = 2.5. Dividing by 10d keeps
        // the division in floating point.
        servingQuantity = integerPart + (decimalPart / 10d);
        textViewServingQuantity.setText(String.valueOf(servingQuantity));

        if (foodSource != null) {
            // Shows " x ", the serving size and the unit abbreviation after the quantity, and
            // Picasso loads the product image from its URL into productImage.
            textViewServingSize.setText(String.format(" x %s %s",
                    String.valueOf(foodSource.getServingSize()),
                    foodSource.getUnit().getAbbreviation()));

            Picasso.with(this).load(foodSource.getProductImageUrl()).into(productImage);
            placeholderFoodSource.setVisibility(View.GONE);
        } else {
            textViewServingSize.setText(null);
            placeholderFoodSource.setVisibility(View.VISIBLE);
        }
    }

    private Dialog createServingPicker() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_number_picker);
        dialog.setTitle(R.string.msg_select_serving_quantity);
        final NumberPicker integerPicker = (NumberPicker) dialog.findViewById(R.id.integer_picker);
        final NumberPicker decimalPicker = (NumberPicker) dialog.findViewById(R.id.decimal_picker);
        final TextView discardButton = (TextView) dialog.findViewById(R.id.btn_discard);
        final TextView saveButton = (TextView) dialog.findViewById(R.id.btn_save);
        integerPicker.setMinValue(0);
        integerPicker.setMaxValue(9);
        decimalPicker.setMinValue(0);
        decimalPicker.setMaxValue(9);
        integerPicker.setValue(integerPart);
        decimalPicker.setValue(decimalPart);
        // The back key or an outside touch only clears the flag, and the wheel values are dropped.
        dialog.setOnCancelListener(d -> pickerDialogShown = false);
        discardButton.setOnClickListener(v -> {
            dialog.dismiss();
            pickerDialogShown = false;
            discardButton.setOnClickListener(null);
            saveButton.setOnClickListener(null);
        });
        // Save copies both wheels into the fields and redraws through updateViews, which also
        // recomputes servingQuantity. The listeners are then removed, so later taps on the closing
        // dialog do nothing.
        saveButton.setOnClickListener(v -> {
            integerPart = integerPicker.getValue();
            decimalPart = decimalPicker.getValue();
            updateViews();
            dialog.dismiss();
            pickerDialogShown = false;
            discardButton.setOnClickListener(null);
            saveButton.setOnClickListener(null);
        });
        return dialog;
    }

}
