/* Stand-in for MPAndroidChart (see utils/ViewPortHandler.java): a horizontal line at a value. */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

public class LimitLine extends ComponentBase {
    private final float mLimit;
    private final String mLabel;
    private float mLineWidth = 2f;
    private int mLineColor = Color.RED;
    private Paint.Style mTextStyle = Paint.Style.FILL_AND_STROKE;

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    public float getLimit() {
        return mLimit;
    }

    public String getLabel() {
        return mLabel;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    /**
     * Stored raw; the library clamps the width to 0.2 to 12 and converts it from dp to pixels.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public int getLineColor() {
        return mLineColor;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public DashPathEffect getDashPathEffect() {
        return null;
    }

    public Paint.Style getTextStyle() {
        return mTextStyle;
    }

    public void setTextStyle(Paint.Style style) {
        mTextStyle = style;
    }
}
