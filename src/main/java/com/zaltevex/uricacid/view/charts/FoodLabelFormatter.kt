/*
 * Formats a food point's label as the brand name and product name on two lines, read from the
 * entry's ReadingWrapperRealm food dose. An entry whose data is not such a reading, or has no food
 * dose, gets an empty string.
 */
package com.zaltevex.uricacid.view.charts

import com.zaltevex.uricacid.db.ReadingWrapperRealm
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

internal object FoodLabelFormatter : IValueFormatter {
    override fun getFormattedValue(value: Float, entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
        val item = entry.data
        var text = ""

        val dose = (item as? ReadingWrapperRealm)?.foodDose
        if (dose != null) {
            val sourceRealm = dose.foodSourceRealm
            val product = sourceRealm.productName
            val brandName = sourceRealm.foodBrand.name
            text = String.format("%s\n%s", brandName, product)
        }
        return text
    }
}
