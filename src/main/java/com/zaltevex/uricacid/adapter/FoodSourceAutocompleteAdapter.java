/*
 * Backs an autocomplete list of food sources stored in Realm. The constructor takes an initial
 * collection and asks the application component to inject RealmService. getView draws each row
 * with product name, brand, a history icon and an image loaded through Picasso. Filtering happens
 * in two steps: performFiltering returns a placeholder result, and publishResults, which Android's
 * Filter calls on the UI thread, runs the Realm query, swaps the adapter data and notifies the
 * list.
 */
package com.zaltevex.uricacid.adapter;

import timber.log.Timber;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.db.FoodSourceRealm;
import com.zaltevex.uricacid.db.RealmService;
import com.zaltevex.uricacid.di.BerkeleyApplication;
import com.squareup.picasso.Picasso;

import io.realm.OrderedRealmCollection;
import io.realm.RealmBaseAdapter;

import javax.inject.Inject;

public class FoodSourceAutocompleteAdapter extends RealmBaseAdapter<FoodSourceRealm> implements Filterable, ListAdapter {
    @Inject
    RealmService realmService;

    public FoodSourceAutocompleteAdapter(Context context, OrderedRealmCollection<FoodSourceRealm> data) {
        super(data);
        Timber.d("create with data %s", data);
        // Fills realmService, which publishResults dereferences to query food sources.
        BerkeleyApplication.getComponent(context).inject(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Timber.d("getView pos %d", position);
        // A recycled row passed in by the list is reused; only a null convertView inflates a new
        // layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.food_source_item, parent, false);
        }
        TextView productNameLabel = (TextView) convertView.findViewById(R.id.label_product_name);
        TextView brandLabel = (TextView) convertView.findViewById(R.id.label_food_brand);

        ImageView productImageView = (ImageView) convertView.findViewById(R.id.productImage);
        final ImageView historyView = (ImageView) convertView.findViewById(R.id.history);

        FoodSourceRealm item = getItem(position);

        // When getItem yields null the labels are left untouched and only the background below is
        // set.
        if (item != null) {
            Timber.d("getView pos %d %s", position, item);
            productNameLabel.setText(item.getProductName());
            // A food source without a brand gets a null brand label text.
            brandLabel.setText(item.getFoodBrand() == null ? null : item.getFoodBrand().getName());

            // A lastUsed value of -1 hides the history icon; INVISIBLE, unlike GONE, keeps the
            // icon's space in the layout.
            historyView.setVisibility(item.getLastUsed() == -1 ? View.INVISIBLE : View.VISIBLE);

            // The Picasso load is skipped when the row layout has no productImage view.
            if (productImageView != null) {
                Picasso.with(productImageView.getContext())
                        .load(item.getProductImageUrl())
                        .into(productImageView);
            }
        }

        // Alternates row colors by position, even positions 0, 2, 4 light and odd ones dark; it is
        // set on every call because recycled rows keep their previous color.
        convertView.setBackgroundColor(
                ContextCompat.getColor(convertView.getContext(),
                        (position % 2) == 0 ?
                                R.color.colorFoodSourceAutocompleteLight :
                                R.color.colorFoodSourceAutocompleteDark));

        return convertView;
    }

    /** The food source shown at a position of the list. */
    public FoodSourceRealm getFoodSource(int position) {
        return getItem(position);
    }

    @Override
    public void updateData(OrderedRealmCollection<FoodSourceRealm> data) {
        super.updateData(data);
        // A null collection is logged as size 0 instead of being dereferenced.
        Timber.d("updateData size %d", data == null ? 0 : data.size());
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // the actual query runs in publishResults
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();
                // A count of 1 is returned whatever the constraint, so the result never reports
                // zero matches; the real matches come from the query in publishResults.
                result.count = 1;
                return result;
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Gives the text placed in the field when a suggestion is picked: "Product
                // (Brand)" when a brand name exists, otherwise the product name alone; for example
                // product Oats with brand Mill gives "Oats (Mill)".
                if (resultValue instanceof FoodSourceRealm) {
                    FoodSourceRealm foodSource = (FoodSourceRealm) resultValue;
                    String brandName = foodSource.getFoodBrand() == null ? null : foodSource.getFoodBrand().getName();
                    return TextUtils.isEmpty(brandName)
                            ? foodSource.getProductName()
                            : (foodSource.getProductName() + " (" + brandName + ")");
                }
                // Values that are not food sources use Filter's default conversion.
                return super.convertResultToString(resultValue);
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // A null or empty constraint loads the unfiltered getFoodSources() query; any
                // other text is passed to the query that takes a string.
                if (constraint == null || constraint.length() == 0) {
                    updateData(realmService.getFoodSources());
                } else {
                    updateData(realmService.getFoodSources(constraint.toString()));
                }
                notifyDataSetChanged();
            }
        };
    }
}
