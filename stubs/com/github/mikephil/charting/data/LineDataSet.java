/* Stand-in for MPAndroidChart (see utils/ViewPortHandler.java): entries and how they are drawn. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    public enum Mode {
        LINEAR, CUBIC_BEZIER
    }

    private final List<Entry> entries;
    private final String label;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private Mode mode = Mode.LINEAR;
    private IValueFormatter valueFormatter;
    int color = Color.rgb(140, 234, 255);
    int highLightColor = Color.rgb(255, 187, 115);
    int circleColor = Color.rgb(140, 234, 255);
    int circleColorHole = Color.WHITE;
    float cubicIntensity = 0.2f;
    float circleRadius = 8f;
    float circleHoleRadius = 4f;
    float lineWidth = 2.5f;
    boolean drawValues = true;
    boolean highlightEnabled = true;
    boolean drawCircles = true;
    boolean drawFilled = false;
    boolean drawHorizontalHighlight = true;
    boolean drawVerticalHighlight = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Null until set, unlike the library, which returns its default value formatter when none was
     * set.
     */
    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleColorHole(int color) {
        circleColorHole = color;
    }

    public void setCubicIntensity(float intensity) {
        // Stored as given; the library clamps intensity to 0.05 to 1.
        cubicIntensity = intensity;
    }

    public void setCircleRadius(float radius) {
        // Stored as given; the library converts the radius from dp to pixels and ignores values
        // below 1.
        circleRadius = radius;
    }

    public void setCircleHoleRadius(float radius) {
        circleHoleRadius = radius;
    }

    public void setLineWidth(float width) {
        // Stored as given; the library clamps the width to 0 to 10 and converts it from dp to
        // pixels.
        lineWidth = width;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setDrawFilled(boolean enabled) {
        drawFilled = enabled;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        drawHorizontalHighlight = enabled;
    }

    public void setDrawVerticalHighlightIndicator(boolean enabled) {
        drawVerticalHighlight = enabled;
    }

    public int getColor() {
        return color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public int getCircleHoleColor() {
        return circleColorHole;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public float getCircleHoleRadius() {
        return circleHoleRadius;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public boolean isVerticalHighlightIndicatorEnabled() {
        return drawVerticalHighlight;
    }
}
