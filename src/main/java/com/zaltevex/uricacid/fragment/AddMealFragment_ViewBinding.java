/*
 * Connects AddMealFragment's annotated fields to views under the given layout root and routes two
 * views' clicks to its methods. unbind undoes all of this. Each id is looked up as required and
 * cast to the field's type. The two clickable views are also held here so unbind can remove their
 * listeners.
 */
package com.zaltevex.uricacid.fragment;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.view.DateTimeLayout;

public class AddMealFragment_ViewBinding implements Unbinder {
  private AddMealFragment target;

  private View viewFoodSource;

  private View viewServingQuantity;

  public AddMealFragment_ViewBinding(final AddMealFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type.
    target.dateTimeLayout = Utils.findRequiredViewAsType(source, R.id.date_time_entry_section, "field 'dateTimeLayout'", DateTimeLayout.class);
    view = Utils.findRequiredView(source, R.id.autocomplete_food_source, "field 'acFoodSource' and method 'autoCompleteClick'");
    target.acFoodSource = Utils.castView(view, R.id.autocomplete_food_source, "field 'acFoodSource'", AutoCompleteTextView.class);
    viewFoodSource = view;
    // The debouncing listener ignores a second click arriving right after the first, so a double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.autoCompleteClick();
      }
    });
    // Tapping the quantity text opens the serving dialog through servingSizeClick.
    view = Utils.findRequiredView(source, R.id.text_serving_quantity, "field 'textViewServingQuantity' and method 'servingSizeClick'");
    target.textViewServingQuantity = Utils.castView(view, R.id.text_serving_quantity, "field 'textViewServingQuantity'", TextView.class);
    viewServingQuantity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.servingSizeClick();
      }
    });
    target.textViewServingSize = Utils.findRequiredViewAsType(source, R.id.text_serving_size, "field 'textViewServingSize'", TextView.class);
    target.productImage = Utils.findRequiredViewAsType(source, R.id.productImage, "field 'productImage'", ImageView.class);
    target.textViewFoodBrand = Utils.findRequiredViewAsType(source, R.id.label_food_brand, "field 'textViewFoodBrand'", TextView.class);
    target.textViewProductName = Utils.findRequiredViewAsType(source, R.id.label_product_name, "field 'textViewProductName'", TextView.class);
    target.textViewFoodDescription = Utils.findRequiredViewAsType(source, R.id.foodSourceDescription, "field 'textViewFoodDescription'", TextView.class);
    target.placeholderFoodSource = Utils.findRequiredView(source, R.id.placeholderFoodSource, "field 'placeholderFoodSource'");
  }

  @Override
  public void unbind() {
    AddMealFragment target = this.target;
    // Target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the old view hierarchy be freed while the fragment itself lives on.
    target.dateTimeLayout = null;
    target.acFoodSource = null;
    target.textViewServingQuantity = null;
    target.textViewServingSize = null;
    target.productImage = null;
    target.textViewFoodBrand = null;
    target.textViewProductName = null;
    target.textViewFoodDescription = null;
    target.placeholderFoodSource = null;

    // Removing the listeners drops the views' references to the fragment.
    viewFoodSource.setOnClickListener(null);
    viewFoodSource = null;
    viewServingQuantity.setOnClickListener(null);
    viewServingQuantity = null;
  }
}
