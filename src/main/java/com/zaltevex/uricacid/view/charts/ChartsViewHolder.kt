/*
 * Draws one day of readings as two line charts that share the same hourly x range. nitricChart
 * plots URIC_ACID concentrations on a natural-log scale, and combinedChart puts food points on one
 * row and blood pressure points on another. bind(date) sets the day window through setupDates,
 * cancels earlier subscriptions and subscribes to two debounced RealmService queries, whose
 * results rebuild each chart on the main thread; unbind() cancels them. Every chart data includes
 * the transparent range set built from dateEntries, which pins the x axis, and dateEntries also
 * feeds the hour labels. selectedHighlights keeps one highlighted point per combined row across
 * taps.
 */
package com.zaltevex.uricacid.view.charts

import timber.log.Timber

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindDrawable
import butterknife.BindView
import butterknife.ButterKnife
import com.zaltevex.uricacid.R
import com.zaltevex.uricacid.db.ReadingWrapperRealm
import com.zaltevex.uricacid.db.RealmService
import com.zaltevex.uricacid.di.BerkeleyApplication
import com.zaltevex.uricacid.model.UricConcentration
import com.zaltevex.uricacid.util.AppUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.IMarker
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.realm.RealmResults
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ChartsViewHolder(viewGroup: ViewGroup?, private val listener: ArrowListener?) : RecyclerView.ViewHolder(LayoutInflater.from(viewGroup?.context).inflate(R.layout.charts_view_holder, viewGroup, false)) {

    @Inject
    lateinit var realmService: RealmService

    @BindView(R.id.nitricChart)
    lateinit var nitricChart: LineChart

    @BindView(R.id.combinedChart)
    lateinit var combinedChart: LineChart

    @BindView(R.id.textDate)
    lateinit var textDate: TextView

    @BindDrawable(R.drawable.combined_chart_background)
    lateinit var backgroundDrawable: Drawable

    /**
     * Used for the x axis labels and for the uric acid limit lines and their text.
     */
    val timestampColor: Int
    private val mealTimestampColor: Int
    private val transparentColor: Int
    private val accentColor: Int
    private val whiteColor: Int
    private val outlineColor: Int

    /**
     * Window of the bound day, replaced by setupDates on each bind; startDate is the zero point of
     * every entry's x value.
     */
    private var startDate: Date = Date()
    private var endDate: Date = Date()

    private var nitricSubscription: Disposable? = null
    private var combinedSubscription: Disposable? = null

    /**
     * Number of hourly slots after startDate; for a 24-hour day it is 18, so x runs from 0 (6 AM)
     * to 18 (midnight).
     */
    private var hoursDiff: Int = 0
    /**
     * Holds hoursDiff + 1 entries whose data is each slot's Date. The x axis formatter looks up
     * labels here by index, and the range data set takes the first and last entry.
     */
    private val dateEntries = ArrayList<Entry>()
    private lateinit var datesLineDataSet: LineDataSet

    /**
     * Highlights on combinedChart, at most one per row since the rows differ in y; rebuilt on each
     * combined update and re-applied after taps.
     */
    private val selectedHighlights = ArrayList<Highlight>()

    init {
        val context = itemView.context
        // Injection fills realmService, and ButterKnife fills the bound views and drawable; both
        // must happen before anything below touches them.
        BerkeleyApplication.getComponent(context).inject(this)
        ButterKnife.bind(this, itemView)

        timestampColor = ContextCompat.getColor(context, R.color.textColorMealDetailsTimestamp)
        mealTimestampColor = ContextCompat.getColor(context, R.color.textColorMealDetailsTimestamp)
        transparentColor = ContextCompat.getColor(context, android.R.color.transparent)
        accentColor = ContextCompat.getColor(context, R.color.colorAccent)
        whiteColor = ContextCompat.getColor(context, R.color.textColorWhite)
        outlineColor = ContextCompat.getColor(context, R.color.chartOutlineColor)

        // Must run before both setup methods, because they read hoursDiff for the axis maximum and
        // put datesLineDataSet into the initial chart data.
        setupDates(Date())

        setupNitricChart()
        setupCombinedChart()

    }

    fun bind(date: Date) {
        // Cancels the previous day's subscriptions first, so a recycled holder stops receiving
        // results for a date it no longer shows.
        AppUtils.cancelIfPending(nitricSubscription)
        AppUtils.cancelIfPending(combinedSubscription)
        // Must run before subscribing, since startDate and endDate are the query bounds.
        setupDates(date)
        Timber.d("bind startDate %s endDate %s hoursDiff %d", startDate, endDate, hoursDiff)
        Timber.d("bind datesLineDataSet %s", datesLineDataSet)
        // debounce passes a result only after 100 ms without a newer one, so a burst of changes
        // causes one redraw; observeOn moves the chart update onto the main thread.
        nitricSubscription = realmService.getRealmsObservable(arrayOf(ReadingWrapperRealm.Type.URIC_ACID), startDate, endDate)
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { readings -> updateNitricChart(readings) }
        // Meal and blood pressure readings share one query; updateCombinedChart splits them into
        // two rows.
        combinedSubscription = realmService.getRealmsObservable(arrayOf(ReadingWrapperRealm.Type.MEAL, ReadingWrapperRealm.Type.BLOODPRESSURE), startDate, endDate)
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { readings -> updateCombinedChart(readings) }
        textDate.text = DateFormat.getDateInstance(DateFormat.LONG).format(startDate)
        // Listeners are reassigned on each bind; with a null listener the taps do nothing.
        itemView.findViewById<ImageView>(R.id.btnLeftArrow).setOnClickListener { listener?.onArrowClicked(ArrowDirection.LEFT) }
        itemView.findViewById<ImageView>(R.id.btnRightArrow).setOnClickListener { listener?.onArrowClicked(ArrowDirection.RIGHT) }
    }

    /**
     * Stops following the bound day's records, when the holder is recycled or its screen closes.
     */
    fun unbind() {
        AppUtils.cancelIfPending(nitricSubscription)
        AppUtils.cancelIfPending(combinedSubscription)
    }

    enum class ArrowDirection {
        LEFT, RIGHT
    }

    interface ArrowListener {
        fun onArrowClicked(direction: ArrowDirection)
    }

    // The charts cover the given day from 6 AM until its last millisecond, one entry per hour
    private fun setupDates(value: Date){
        val calendar = Calendar.getInstance()
        calendar.time = value
        calendar.set(Calendar.HOUR_OF_DAY, 6)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        startDate = calendar.time
        // Starting from 6 AM, setting midnight, adding one day and subtracting 1 ms gives
        // 23:59:59.999 of the bound day.
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.add(Calendar.DATE, 1)
        calendar.add(Calendar.MILLISECOND, -1)
        endDate = calendar.time
        Timber.d("setupDates statDate %s endDate %s", startDate, endDate)

        // Example for a 24-hour day: 17 h 59 min 59.999 s truncates to 17 whole hours, and adding
        // one gives hoursDiff 18.
        hoursDiff = TimeUnit.HOURS.convert(endDate.time - startDate.time, TimeUnit.MILLISECONDS).toInt() + 1
        calendar.time = startDate
        dateEntries.clear()
        // The range is inclusive, so hoursDiff 18 yields 19 entries, from 6 AM through midnight;
        // each y is the log of the LOW minimum, the bottom of nitricChart.
        for (i in 0..hoursDiff) {
            dateEntries.add(Entry(i.toFloat(), toLogValue(UricConcentration.LOW.minConcentration), calendar.time))
            calendar.add(Calendar.HOUR_OF_DAY, 1)
        }
        // A new range set is created on each call; the charts pick it up on their next data
        // update.
        datesLineDataSet = createRangeDataSet(hoursDiff)
    }

    private fun setupNitricChart() {
        nitricChart.run {
            minOffset = 0f
            setExtraOffsets(BASE_OFFSET, 0f, BASE_OFFSET, 0f)
            // Zoom and scaling are off so the fixed x range 0..hoursDiff stays fully in view.
            setPinchZoom(false)
            setDoubleTapToZoomEnabled(false)
            setScaleEnabled(false)
        }
        nitricChart.xAxis.run {
            position = XAxis.XAxisPosition.BOTTOM_INSIDE
            setAxisMinimum(0f)
            setAxisMaximum(hoursDiff.toFloat())
            setDrawGridLines(false)
            setDrawLabels(false)
            isEnabled = false
            setDrawLabels(false)
            setAvoidFirstLastClipping(true)
        }

        nitricChart.setRendererLeftYAxis(LimitLineRenderer(nitricChart.viewPortHandler, nitricChart.axisLeft, nitricChart.getTransformer(YAxis.AxisDependency.LEFT)))
        nitricChart.axisLeft.run {
            isEnabled = true
            setDrawAxisLine(false)
            setDrawGridLines(false)
            setDrawZeroLine(false)
            setGranularityEnabled(true)
            setDrawLabels(false)
            // The y range runs from the log of the LOW minimum to the log of the HIGH maximum, the
            // same scale that toLogValue produces.
            setAxisMinimum(toLogValue(UricConcentration.LOW.minConcentration))
            setAxisMaximum(toLogValue(UricConcentration.HIGH.maxConcentration))
            removeAllLimitLines()
            // Each limit line sits at its range's maximum concentration, so the three lines mark
            // the upper bounds of LOW, TARGET and HIGH.
            addLimitLine(createLimitLine(UricConcentration.LOW))
            addLimitLine(createLimitLine(UricConcentration.TARGET))
            addLimitLine(createLimitLine(UricConcentration.HIGH))
        }
        nitricChart.axisRight.run {
            isEnabled = false
        }

        nitricChart.run {
            setDrawMarkers(true)
            isHighlightPerTapEnabled = true
            val marker = UricAcidMarkerView(context)
            setMarker(marker)
            description.isEnabled = false
            legend.isEnabled = false
            // Until the first query result arrives, the chart holds only the transparent range
            // set.
            data = LineData(datesLineDataSet)

            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(entry: Entry, highlight: Highlight) {
                    Timber.d("onValueSelected e %s", entry)
                    val item = entry.data
                    // Only reading entries that carry a noReading get highlighted. Range set
                    // entries hold a Date, so they reach the else branch and clear the highlight.
                    if (item != null && item is ReadingWrapperRealm) {
                        if (item.noReading != null) {
                            nitricChart.highlightValue(highlight)
                        }
                    } else {
                        nitricChart.highlightValue(null as Highlight?)
                    }
                }

                override fun onNothingSelected() {
                    nitricChart.highlightValue(null as Highlight?)
                }
            })
        }
    }

    private fun setupCombinedChart() {
        val locale = Locale.getDefault()
        // Pattern ha gives the hour and an AM/PM marker, such as 6AM in an English locale.
        val dateFormat = SimpleDateFormat("ha", locale)
        combinedChart.run {
            minOffset = 0f
            setExtraOffsets(BASE_OFFSET, 6f, BASE_OFFSET, BASE_OFFSET)
            setPinchZoom(false)
            setDoubleTapToZoomEnabled(false)
            setScaleEnabled(false)
            xAxis.run {
                // Truncates the axis value to an index into dateEntries; the axis bounds set below
                // keep values within 0..hoursDiff.
                valueFormatter = object : IAxisValueFormatter {
                    override fun getFormattedValue(value: Float, axis: AxisBase): String? {
                        axis.setTextColor(timestampColor)
                        val entry = dateEntries[value.toInt()]
                        val date = entry.data as Date?
                        return if (date == null) {
                            ""
                        } else {
                            dateFormat.format(date)
                        }
                    }
                }
            }
            axisLeft.run {
                isEnabled = false
            }
            axisRight.run {
                isEnabled = false
            }
            xAxis.setCenterAxisLabels(false)
            setXAxisRenderer(LabelAxisRenderer(viewPortHandler, xAxis, combinedChart.getTransformer(YAxis.AxisDependency.LEFT)))
            xAxis.run {
                position = XAxis.XAxisPosition.BOTTOM
                setAxisMinimum(0.0f)
                setAxisMaximum(hoursDiff.toFloat())
                setDrawGridLines(false)
                setDrawLabels(true)
                setDrawAxisLine(false)
                setAvoidFirstLastClipping(true)
                // Four forced labels spread evenly over 0..18 land on 0, 6, 12 and 18, which are
                // 6AM, 12PM, 6PM and 12AM.
                setLabelCount(4, true)
            }
            axisLeft.run {
                setAxisMinimum(0.0f)
                // A y range of 0..40 places the food row at 20 and the blood pressure row at 40 on
                // its top edge.
                setAxisMaximum(STEP_OFFSET * 2f)
            }

            description.isEnabled = false
            combinedChart.legend.run {
                isEnabled = false
            }

            setBackground(backgroundDrawable)

            data = LineData(datesLineDataSet)
            setDrawMarkers(true)
            val marker = CombinedMarkerView(context)
            setMarker(marker)
            isHighlightPerTapEnabled = true
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(entry: Entry, highlight: Highlight) {
                    updateHighlight(highlight)
                }

                override fun onNothingSelected() {
                    // Tapping empty space re-applies the stored highlights instead of clearing
                    // them, so each row keeps a highlighted point.
                    pushHighlights()
                }

                // Rows are told apart by y: food entries sit at STEP_OFFSET and blood pressure
                // entries at twice that, so a tap replaces only its own row's highlight.
                private fun updateHighlight(highlight: Highlight) {
                    // Only a stored highlight with the same y value is replaced. A tap with no
                    // match is ignored. The loop breaks right after remove, because continuing to
                    // iterate would throw ConcurrentModificationException.
                    for (selected in selectedHighlights) {
                        if (selected.y == highlight.y) {
                            selectedHighlights.remove(selected)
                            selectedHighlights.add(highlight)
                            pushHighlights()
                            break
                        }
                    }
                }
            })
        }
    }

    /**
     * An empty list is not pushed, which leaves the chart's current highlights in place.
     */
    private fun pushHighlights() {
        if (selectedHighlights.size > 0) {
            combinedChart.highlightValues(selectedHighlights.toTypedArray())
        }
    }

    /**
     * Highlights the data set's first entry. The index comes from data, so the set must already be
     * part of it; an empty set adds nothing.
     */
    private fun addHighlight(highlights: ArrayList<Highlight>, data: LineData, dataSet: LineDataSet) {
        if (dataSet.entryCount > 0) {
            val entry = dataSet.getEntryForIndex(0)
            val x = entry.x
            val y = dataSet.getEntryForIndex(0).y
            val dataSetIndex = data.getIndexOfDataSet(dataSet)
            highlights.add(Highlight(x, y, dataSetIndex))
        }
    }

    /**
     * The line colour is transparent, so only the white-holed circles show and no connecting line
     * is drawn.
     */
    private fun createFoodDataSet(values: ArrayList<Entry>): LineDataSet {
        val dataSet = LineDataSet(values, null)
        applyLineStyle(dataSet)

        dataSet.setCircleColorHole(whiteColor)
        dataSet.setCircleColor(outlineColor)
        dataSet.setColor(transparentColor)
        dataSet.valueFormatter = FoodLabelFormatter
        return dataSet
    }

    /**
     * Same look as the food row; only the value formatter differs.
     */
    private fun createBloodPressureDataSet(values: ArrayList<Entry>): LineDataSet {
        val dataSet = LineDataSet(values, null)
        applyLineStyle(dataSet)
        dataSet.setCircleColor(outlineColor)
        dataSet.setCircleColorHole(whiteColor)
        dataSet.setColor(transparentColor)
        dataSet.valueFormatter = BloodPressureFormatter
        return dataSet
    }

    // Transparent data set from the first to the last hour, keeps the full day on the x axis
    private fun createRangeDataSet(hoursDiff: Int): LineDataSet {
        val values = ArrayList<Entry>()
        // Requires dateEntries to hold index hoursDiff, so setupDates must fill it first.
        values.add(dateEntries[0])
        values.add(dateEntries[hoursDiff])

        val dataSet = LineDataSet(values, null)
        dataSet.axisDependency = YAxis.AxisDependency.LEFT
        dataSet.setDrawCircles(false)
        dataSet.setDrawHorizontalHighlightIndicator(false)
        dataSet.setDrawVerticalHighlightIndicator(false)
        dataSet.setDrawValues(false)
        dataSet.setDrawFilled(false)
        dataSet.setColor(transparentColor)
        return dataSet
    }

    /**
     * Shared styling for the food and blood pressure rows: circles on, drawn values, fill and
     * highlight crosshairs off.
     */
    private fun applyLineStyle(dataSet: LineDataSet) {
        with(dataSet) {
            mode = LineDataSet.Mode.LINEAR
            axisDependency = YAxis.AxisDependency.LEFT
            setDrawCircles(true)
            setLineWidth(1f)
            setCircleRadius(4.8f)
            setCircleHoleRadius(3.8f)
            setDrawHorizontalHighlightIndicator(false)
            setDrawVerticalHighlightIndicator(false)
            setDrawValues(false)
            setDrawFilled(false)

            setHighLightColor(accentColor)
        }
    }

    /**
     * x is the number of whole hours since startDate, truncated: a meal at 9:45 AM is 3 h 45 min
     * after 6 AM, so it lands at x = 3. Only readings with a foodDose are kept, all at y =
     * STEP_OFFSET.
     */
    private fun buildFoodEntries(doses: RealmResults<ReadingWrapperRealm>): ArrayList<Entry> {
        val values = ArrayList<Entry>()
        for (r in doses) {
            if (r != null && r.foodDose != null) {
                val x = TimeUnit.HOURS.convert(r.dateCreated.time - startDate.time, TimeUnit.MILLISECONDS).toFloat()
                values.add(Entry(x, STEP_OFFSET, r))
            }
        }
        return values
    }

    /**
     * Uses the same hour mapping as buildFoodEntries; only readings with a measure are kept, all
     * at y = 2 * STEP_OFFSET.
     */
    private fun buildMeasureEntries(doses: RealmResults<ReadingWrapperRealm>): ArrayList<Entry> {
        val values = ArrayList<Entry>()
        for (r in doses) {
            if (r != null && r.measure != null) {
                val x = TimeUnit.HOURS.convert(r.dateCreated.time - startDate.time, TimeUnit.MILLISECONDS).toFloat()
                values.add(Entry(x, 2 * STEP_OFFSET, r))
            }
        }
        return values
    }

    private fun createLimitLine(concentration: UricConcentration): LimitLine {
        val line = LimitLine(toLogValue(concentration.maxConcentration), concentration.displayName)
        line.setTextStyle(Paint.Style.FILL)
        line.setTextColor(timestampColor)
        line.setLineColor(timestampColor)
        line.setLineWidth(0.5f)
        return line
    }

    /**
     * The Int overload widens to Float and reuses the clamping below.
     */
    private fun toLogValue(value: Int): Float = toLogValue(value.toFloat())

    // Concentrations are plotted on a logarithmic scale, values below the LOW range are clamped to it
    private fun toLogValue(value: Float): Float = when {
        // Zero maps to 1f rather than to a log. Math.log is the natural log, so 10 becomes about
        // 2.303.
        value == 0f -> 1f
        value < UricConcentration.LOW.minConcentration -> Math.log(UricConcentration.LOW.minConcentration.toDouble()).toFloat()
        else -> Math.log(value.toDouble()).toFloat()
    }

    private fun updateCombinedChart(doses: RealmResults<ReadingWrapperRealm>) {
        Timber.d("setCombinedData %s", doses)
        // Stored highlights refer to the previous data's sets, so they are dropped first.
        selectedHighlights.clear()
        // With no readings, the chart falls back to the range set alone and drops all highlights.
        if (doses.size == 0) {
            combinedChart.highlightValues(null)
            val data = LineData(datesLineDataSet)
            combinedChart.data = data
            combinedChart.invalidate()
            return
        }
        val foodValues = buildFoodEntries(doses)
        val measureValues = buildMeasureEntries(doses)

        val foodDataSet = createFoodDataSet(foodValues)
        val measureDataSet = createBloodPressureDataSet(measureValues)

        // The range set always goes last. A row without entries is left out, and the else branch
        // also covers the case where both rows are empty.
        val data = when {
            foodValues.size > 0 && measureValues.size > 0 -> LineData(measureDataSet, foodDataSet, datesLineDataSet)
            foodValues.size > 0 -> LineData(foodDataSet, datesLineDataSet)
            else -> LineData(measureDataSet, datesLineDataSet)
        }

        // Each non-empty row starts with its first entry highlighted, using indices from this new
        // data.
        if (foodValues.size > 0) {
            addHighlight(selectedHighlights, data, foodDataSet)
        }
        if (measureValues.size > 0) {
            addHighlight(selectedHighlights, data, measureDataSet)
        }
        pushHighlights()

        combinedChart.data = data
        combinedChart.invalidate()
    }

    private fun updateNitricChart(doses: RealmResults<ReadingWrapperRealm>) {
        Timber.d("setNitricData %s", doses)

        // With no readings, nitricChart shows only the range set and loses its highlight.
        if (doses.size == 0) {
            nitricChart.highlightValues(null)
            val data = LineData(datesLineDataSet)
            nitricChart.data = data
            nitricChart.invalidate()
            return
        }

        val values = ArrayList<Entry>()
        for (r in doses) {
            // Whole hours since startDate, as in the combined rows, so both charts share x
            // positions.
            val x = TimeUnit.HOURS.convert(r.dateCreated.time - startDate.time, TimeUnit.MILLISECONDS).toInt().toFloat()
            // A concentration below the LOW minimum is drawn at the bottom of the axis.
            val y = toLogValue(r.noReading.concentration)
            values.add(Entry(x, y, r))
        }

        // Draws a cubic curve in the accent colour through each reading, and a vertical line marks
        // a highlighted point.
        val dataSet = LineDataSet(values, "NO Readings")
        dataSet.run {
            axisDependency = YAxis.AxisDependency.LEFT
            setColor(accentColor)
            mode = LineDataSet.Mode.CUBIC_BEZIER
            setCubicIntensity(0.2f)
            setDrawCircles(true)
            setLineWidth(1.8f)
            setCircleRadius(3.8f)
            setCircleHoleRadius(3.8f)
            setCircleColorHole(accentColor)
            setCircleColor(accentColor)
            setDrawHorizontalHighlightIndicator(false)
            setDrawVerticalHighlightIndicator(true)
            setDrawValues(false)
            setHighlightEnabled(true)
            setHighLightColor(accentColor)
        }

        val data = when {
            // The range set is index 0 and the readings are index 1.
            values.size > 0 -> LineData(datesLineDataSet, dataSet)
            else -> LineData(datesLineDataSet)
        }
        nitricChart.data = data
        nitricChart.invalidate()
    }

    /**
     * Shows brand and product for a food entry, or systolic/diastolic for a measure; entries
     * without a ReadingWrapperRealm get empty text.
     */
    inner class CombinedMarkerView(context: Context) : MarkerView(context, R.layout.combined_marker_view), IMarker {
        private val textBrand = findViewById<TextView>(R.id.textBrand)
        private val textProduct = findViewById<TextView>(R.id.textProduct)

        override fun refreshContent(e: Entry?, highlight: Highlight?) {
            Timber.d("refreshContent entry %s", e)
            if (e == null || e.data == null || e.data !is ReadingWrapperRealm) {
                textBrand.text = null
                textProduct.text = null
            } else {
                val r = e.data as ReadingWrapperRealm
                val foodDose = r.foodDose
                if (foodDose != null) {
                    val sourceRealm = foodDose.foodSourceRealm
                    val foodBrand = sourceRealm.foodBrand
                    textBrand.text = foodBrand.name
                    textProduct.text = sourceRealm.productName
                } else {
                    val measure = r.measure
                    if (measure != null) {
                        textBrand.text = String.format(Locale.getDefault(), "%d/%d", measure.getSystolic(), measure.getDiastolic())
                        textProduct.text = null
                    }
                }
            }
            super.refreshContent(e, highlight)
        }

        override fun draw(canvas: Canvas, posX: Float, posY: Float) {
            // Centres the marker on the point unless its left edge would fall below 0, in which
            // case it starts at the point. With width 200, posX 50 gives -50 and is drawn at 50,
            // while posX 300 is drawn at 200.
            if (posX - width / 2 > canvas.width || !(posX - width / 2 < 0)) {
                super.draw(canvas, posX - width / 2, posY)
            } else {
                super.draw(canvas, posX, posY)
            }
        }
    }

    /**
     * Shows the concentration, its range's display name and the reading time; entries without a
     * ReadingWrapperRealm clear all three.
     */
    inner class UricAcidMarkerView(context: Context) : MarkerView(context, R.layout.uric_acid_marker_view), IMarker {
        private val textConcentration = findViewById<TextView>(R.id.label_numeric_value)
        private val textMeaning = findViewById<TextView>(R.id.label_meaning)
        private val textTime = findViewById<TextView>(R.id.label_time)

        override fun refreshContent(e: Entry?, highlight: Highlight?) {
            Timber.d("refreshContent entry %s", e)
            if (e == null || e.data == null || e.data !is ReadingWrapperRealm) {
                textConcentration.text = null
                textMeaning.text = null
                textTime.text = null
            } else {
                val r = e.data as ReadingWrapperRealm
                val noReading = r.noReading
                if (noReading != null) {
                    val uricConcentration = UricConcentration.getFromNumericValue(noReading.concentration)
                    val settings = realmService.settings
                    // With isDisplayMgDl set, the value goes through AppUtils.formatUricAcid;
                    // otherwise it is shown as stored.
                    textConcentration.text = if (settings.isDisplayMgDl) {
                        AppUtils.formatUricAcid(noReading.concentration)
                    } else {
                        noReading.concentration.toString()
                    }
                    // getFromNumericValue may return null, which is shown as invalid.
                    textMeaning.text = uricConcentration?.displayName ?: "invalid"
                    textTime.text = DateFormat.getTimeInstance(DateFormat.SHORT).format(r.dateCreated)
                }
            }
            super.refreshContent(e, highlight)
        }

        override fun draw(canvas: Canvas, posX: Float, posY: Float) {
            // Moves the marker left of or above the point when it would run past the canvas. With
            // width 300 and posX 900 on a 1080 canvas, it is drawn at 600.
            super.draw(canvas,
                    if (posX + width > canvas.width) posX - width else posX,
                    if (posY + height > canvas.height) posY - height else posY)
        }
    }

    companion object {
        /**
         * BASE_OFFSET is the padding passed to both charts' setExtraOffsets(...) calls.
         * STEP_OFFSET is the height step between rows on the combined chart.
         */
        val BASE_OFFSET = 15f
        val STEP_OFFSET = 20f
    }
}
