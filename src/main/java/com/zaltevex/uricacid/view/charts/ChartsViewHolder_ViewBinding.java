/*
 * Butter Knife binding for ChartsViewHolder. The constructor looks up a date text and two line
 * charts by id inside the given view and loads a background drawable from that view's context.
 * unbind can run once and nulls the three view fields.
 */
package com.zaltevex.uricacid.view.charts;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltevex.uricacid.R;
import com.github.mikephil.charting.charts.LineChart;

public final class ChartsViewHolder_ViewBinding implements Unbinder {
    private ChartsViewHolder target;

    public ChartsViewHolder_ViewBinding(ChartsViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // quoted field name goes into that message.
        target.textDate = Utils.findRequiredViewAsType(source, R.id.textDate, "field 'textDate'", TextView.class);
        target.nitricChart = Utils.findRequiredViewAsType(source, R.id.nitricChart, "field 'nitricChart'", LineChart.class);
        target.combinedChart = Utils.findRequiredViewAsType(source, R.id.combinedChart, "field 'combinedChart'", LineChart.class);

        Context context = source.getContext();
        // Loaded from the source view's context, so themed attributes resolve against that view.
        target.backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.combined_chart_background);
    }

    @Override
    public void unbind() {
        ChartsViewHolder target = this.target;
        // A second unbind throws, because target was nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // backgroundDrawable is not cleared here and stays set on the holder.
        target.textDate = null;
        target.nitricChart = null;
        target.combinedChart = null;
    }
}
