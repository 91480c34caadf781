/* Stand-in for MPAndroidChart (see utils/ViewPortHandler.java): what both axis renderers share. */
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class AxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final Transformer mTrans;
    protected final AxisBase mAxis;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mLimitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        mViewPortHandler = viewPortHandler;
        mTrans = trans;
        mAxis = axis;
    }

    /** Spreads the axis's label count evenly over its range. */
    public void computeAxis(float min, float max) {
        // Spaces labels evenly from min to max even when not forced; the library then picks
        // rounded intervals.
        int count = Math.max(mAxis.getLabelCount(), 2);
        mAxis.mEntryCount = count;
        mAxis.mEntries = new float[count];
        mAxis.mCenteredEntries = new float[count];
        float step = (max - min) / (count - 1);
        for (int i = 0; i < count; i++) {
            mAxis.mEntries[i] = min + step * i;
            mAxis.mCenteredEntries[i] = mAxis.mEntries[i] + step / 2f;
        }
    }
}
