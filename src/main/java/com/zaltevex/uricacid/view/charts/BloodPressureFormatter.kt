/*
 * Formats a chart point's label as systolic/diastolic, such as "120/80", in the default locale. It
 * does so only when the entry's data is a ReadingWrapperRealm with a measure; any other entry gets
 * an empty string.
 */
package com.zaltevex.uricacid.view.charts

import com.zaltevex.uricacid.db.ReadingWrapperRealm
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import java.util.Locale

internal object BloodPressureFormatter : IValueFormatter {
    override fun getFormattedValue(value: Float, entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
        val item = entry.data
        var text = ""

        val measure = (item as? ReadingWrapperRealm)?.measure
        if (measure != null) {
            text = String.format(Locale.getDefault(), "%d/%d", measure.getSystolic(), measure.getDiastolic())
        }
        return text
    }
}
