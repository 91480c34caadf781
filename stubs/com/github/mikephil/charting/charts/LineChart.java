/*
 * Stand-in for MPAndroidChart (see utils/ViewPortHandler.java): a line chart that draws its data
 * sets, limit lines, x labels, highlights and marker plainly, and highlights the value nearest a tap.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View {
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Transformer transformer = new Transformer(viewPortHandler);
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /**
     * The description and legend are kept for their setters but never drawn here, unlike
     * MPAndroidChart, which draws both by default.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private XAxisRenderer xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, transformer);
    private YAxisRenderer leftAxisRenderer = new YAxisRenderer(viewPortHandler, axisLeft, transformer);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private IMarker marker;
    private boolean drawMarkers = true;
    private boolean highlightPerTap = true;
    private Highlight[] highlights;
    private OnChartValueSelectedListener listener;
    private float minOffset = 15f;
    private final float[] extraOffsets = new float[4];

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getMinOffset() {
        return minOffset;
    }

    public void setMinOffset(float minOffset) {
        this.minOffset = minOffset;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = Utils.convertDpToPixel(left);
        extraOffsets[1] = Utils.convertDpToPixel(top);
        extraOffsets[2] = Utils.convertDpToPixel(right);
        extraOffsets[3] = Utils.convertDpToPixel(bottom);
    }

    /**
     * Empty body, like the next two setters: this stub never zooms or scales, while MPAndroidChart
     * supports pinch and double-tap zoom.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /**
     * The axis argument is ignored and one transformer serves both axes; MPAndroidChart keeps one
     * per axis.
     */
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return transformer;
    }

    public void setRendererLeftYAxis(YAxisRenderer renderer) {
        leftAxisRenderer = renderer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        xAxisRenderer = renderer;
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTap;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        highlights = null;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void highlightValue(Highlight highlight) {
        highlightValues(highlight == null ? null : new Highlight[]{highlight});
    }

    public void highlightValues(Highlight[] highlights) {
        this.highlights = highlights == null || highlights.length == 0 ? null : highlights;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return highlights;
    }

    private void prepare() {
        viewPortHandler.setChartDimens(getWidth(), getHeight());
        float bottom = extraOffsets[3];
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            bottom += xAxis.getTextSize() + xAxis.getYOffset();
        }
        viewPortHandler.restrainViewPort(minOffset + extraOffsets[0], minOffset + extraOffsets[1],
                minOffset + extraOffsets[2], minOffset + bottom);
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                LineDataSet lineSet = (LineDataSet) set;
                for (int i = 0; i < lineSet.getEntryCount(); i++) {
                    Entry e = lineSet.getEntryForIndex(i);
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                    yMin = Math.min(yMin, e.getY());
                    yMax = Math.max(yMax, e.getY());
                }
            }
        }
        // With no entries the axes get a 0 to 1 range; MPAndroidChart instead draws its no-data
        // text when data is null.
        if (xMin > xMax) { xMin = 0f; xMax = 1f; }
        if (yMin > yMax) { yMin = 0f; yMax = 1f; }
        xAxis.calculate(xMin, xMax);
        axisLeft.calculate(yMin, yMax);
        transformer.prepareMatrixValuePx(xAxis.getAxisMinimum(), xAxis.getAxisMaximum() - xAxis.getAxisMinimum(),
                axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum(), axisLeft.getAxisMinimum());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        prepare();
        // Only the left axis's limit lines are drawn: no y-axis labels, grid lines or right axis,
        // which MPAndroidChart renders when enabled.
        if (axisLeft.isEnabled()) leftAxisRenderer.renderLimitLines(canvas);
        if (data != null) {
            for (int index = 0; index < data.getDataSets().size(); index++) {
                drawDataSet(canvas, (LineDataSet) data.getDataSets().get(index), index);
            }
        }
        xAxisRenderer.computeAxis(xAxis.getAxisMinimum(), xAxis.getAxisMaximum());
        xAxisRenderer.renderAxisLabels(canvas);
        drawHighlights(canvas);
    }

    private float[] pixel(Entry e) {
        float[] p = {e.getX(), e.getY()};
        transformer.pointValuesToPixel(p);
        return p;
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, int index) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
        paint.setColor(set.getColor());
        for (int i = 1; i < set.getEntryCount(); i++) {
            float[] a = pixel(set.getEntryForIndex(i - 1));
            float[] b = pixel(set.getEntryForIndex(i));
            canvas.drawLine(a[0], a[1], b[0], b[1], paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Utils.convertDpToPixel(9f));
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float[] p = pixel(e);
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(p[0], p[1], Utils.convertDpToPixel(set.getCircleRadius()), paint);
                paint.setColor(set.getCircleHoleColor());
                // The hole radius is scaled by 0.6, which MPAndroidChart does not do.
                canvas.drawCircle(p[0], p[1], Utils.convertDpToPixel(set.getCircleHoleRadius()) * 0.6f, paint);
            }
            if (set.isDrawValuesEnabled() && set.getValueFormatter() != null) {
                // Fixed dark grey and 9dp text here; MPAndroidChart takes value color and size
                // from the data set.
                paint.setColor(Color.DKGRAY);
                String text = set.getValueFormatter().getFormattedValue(e.getY(), e, index, viewPortHandler);
                canvas.drawText(text, p[0], p[1] - Utils.convertDpToPixel(8f), paint);
            }
        }
    }

    private void drawHighlights(Canvas canvas) {
        if (highlights == null || data == null) return;
        for (Highlight h : highlights) {
            if (h.getDataSetIndex() < 0 || h.getDataSetIndex() >= data.getDataSets().size()) continue;
            LineDataSet set = (LineDataSet) data.getDataSets().get(h.getDataSetIndex());
            Entry e = entryAt(set, h.getX());
            if (e == null) continue;
            float[] p = pixel(e);
            // Only the vertical line is drawn; MPAndroidChart also draws a horizontal highlight
            // line when the data set enables it.
            if (set.isVerticalHighlightIndicatorEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(Utils.convertDpToPixel(1f));
                paint.setColor(set.getHighLightColor());
                canvas.drawLine(p[0], viewPortHandler.contentTop(), p[0], viewPortHandler.contentBottom(), paint);
            }
            if (drawMarkers && marker != null) {
                marker.refreshContent(e, h);
                marker.draw(canvas, p[0], p[1]);
            }
        }
    }

    private static Entry entryAt(LineDataSet set, float x) {
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == x) return set.getEntryForIndex(i);
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || !highlightPerTap || data == null) return true;
        prepare();
        Entry best = null;
        int bestSet = -1;
        // A tap only reaches points within 30dp, while MPAndroidChart's default highlight distance
        // is 500dp.
        double bestDistance = Utils.convertDpToPixel(30f);
        for (int index = 0; index < data.getDataSets().size(); index++) {
            LineDataSet set = (LineDataSet) data.getDataSets().get(index);
            if (!set.isHighlightEnabled()) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                float[] p = pixel(set.getEntryForIndex(i));
                double distance = Math.hypot(p[0] - event.getX(), p[1] - event.getY());
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = set.getEntryForIndex(i);
                    bestSet = index;
                }
            }
        }
        if (best == null) {
            highlightValues(null);
            if (listener != null) listener.onNothingSelected();
        } else {
            Highlight h = new Highlight(best.getX(), best.getY(), bestSet);
            highlightValue(h);
            if (listener != null) listener.onValueSelected(best, h);
        }
        performClick();
        return true;
    }
}
