/*
 * Binds EditMealActivity's fields to views found in source by id: the toolbar, date-time section,
 * autocomplete field, quantity and serving-size texts, product image and food-source placeholder.
 * Clicks on the autocomplete field call autoCompleteClick, and clicks on the quantity text call
 * servingSizeClick, both through DebouncingOnClickListener. Those two views are kept in fields so
 * unbind can remove their listeners. unbind then nulls every bound field in the activity, and a
 * second call throws IllegalStateException.
 */
package com.zaltevex.uricacid.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.view.DateTimeLayout;

public class EditMealActivity_ViewBinding implements Unbinder {
  private EditMealActivity target;

  private View viewFoodSource;

  private View viewServingQuantity;

  public EditMealActivity_ViewBinding(final EditMealActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.dateTimeLayout = Utils.findRequiredViewAsType(source, R.id.date_time_entry_section, "field 'dateTimeLayout'", DateTimeLayout.class);
    // One lookup serves both the field and the click handler, and the description names both, so a
    // missing view's error says what needed it.
    view = Utils.findRequiredView(source, R.id.autocomplete_food_source, "field 'acFoodSource' and method 'autoCompleteClick'");
    target.acFoodSource = Utils.castView(view, R.id.autocomplete_food_source, "field 'acFoodSource'", AutoCompleteTextView.class);
    viewFoodSource = view;
    // The debouncing listener drops clicks that follow one another too quickly, so a double tap
    // opens one dropdown.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.autoCompleteClick();
      }
    });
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
    // Bound as a plain View with no cast, since the activity only changes its visibility.
    target.placeholderFoodSource = Utils.findRequiredView(source, R.id.placeholderFoodSource, "field 'placeholderFoodSource'");
  }

  @Override
  public void unbind() {
    EditMealActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so the check above makes any repeat call
    // fail.
    this.target = null;

    target.toolbar = null;
    target.dateTimeLayout = null;
    target.acFoodSource = null;
    target.textViewServingQuantity = null;
    target.textViewServingSize = null;
    target.productImage = null;
    target.placeholderFoodSource = null;

    viewFoodSource.setOnClickListener(null);
    viewFoodSource = null;
    viewServingQuantity.setOnClickListener(null);
    viewServingQuantity = null;
  }
}
