/*
 * Shows one meal record on the shared detail screen. The base class loads the record and calls
 * show() on each update; this subclass supplies its title, its injection, the edit screen to open,
 * and the product, brand and servings text.
 */
package com.zaltevex.uricacid.activity;

import android.content.Context;
import android.content.Intent;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.db.DoseRealm;
import com.zaltevex.uricacid.db.FoodSourceRealm;
import com.zaltevex.uricacid.db.ReadingWrapperRealm;
import com.zaltevex.uricacid.di.BerkeleyApplication;

/**
 * A meal: the food source, its brand and the servings eaten.
 */
public class MealDetailActivity extends RecordDetailActivity {

    public static Intent newReadingIntent(Context context, long rowId) {
        return localIntent(context, MealDetailActivity.class, rowId);
    }

    public static Intent newRemoteReadingIntent(Context context, long remoteId) {
        return remoteIntent(context, MealDetailActivity.class, remoteId);
    }

    @Override
    void inject() {
        BerkeleyApplication.getComponent(this).inject(this);
    }

    @Override
    int titleId() {
        return R.string.title_meal;
    }

    @Override
    Intent editIntent(long rowId) {
        return EditMealActivity.createIntent(this, rowId);
    }

    @Override
    void show(ReadingWrapperRealm record) {
        DoseRealm dose = record.getFoodDose();
        // With no dose, all three labels keep their earlier text.
        if (dose == null) return;
        FoodSourceRealm source = dose.getFoodSourceRealm();
        // A dose with no food source clears the product-name label instead of leaving old text.
        setText(R.id.label_numeric_value, source == null ? null : source.getProductName());
        // The meaning label is cleared when either the source or its brand is missing; otherwise
        // it shows the brand name.
        setText(R.id.label_meaning, source == null || source.getFoodBrand() == null ? null : source.getFoodBrand().getName());
        // The servings line is set whenever a dose exists, even if its source is missing.
        setText(R.id.label_tip, getString(R.string.format_servings, dose.getServingsQuantity()));
    }
}
