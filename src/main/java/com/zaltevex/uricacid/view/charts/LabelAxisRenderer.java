/*
 * X-axis renderer that replaces the base drawLabels. It turns axis entries into pixel positions
 * through the transformer, skips labels outside the viewport horizontally and, when
 * avoid-first-last clipping is on, moves the last label left and the first one right by half its
 * text width before drawing it with the base drawLabel.
 */
package com.zaltevex.uricacid.view.charts;

import timber.log.Timber;
import android.graphics.Canvas;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws x-axis labels and can shift the end labels by half of
 * Utils.calcTextWidth(mAxisLabelPaint, label).
 */
public class LabelAxisRenderer extends XAxisRenderer {

    public LabelAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    protected void drawLabels(Canvas c, float fixedPosition, MPPointF anchor) {
        float rotationAngleDegrees = mXAxis.getLabelRotationAngle();

        boolean centeringEnabled = mXAxis.isCenterAxisLabelsEnabled();
        // Holds x,y pairs with y left at 0; only the x values are used after transformation.
        float[] positions = new float[mXAxis.mEntryCount * 2];

        for (int i = 0; i < positions.length; i += 2) {
            if (centeringEnabled) {
                // With centring on, positions come from the centred entries, one per pair.
                positions[i] = mXAxis.mCenteredEntries[i / 2];
            } else {
                positions[i] = mXAxis.mEntries[i / 2];
            }
        }
        // pointValuesToPixel rewrites the pairs in place, and the x values read below are its
        // output.
        mTrans.pointValuesToPixel(positions);
        for (int i = 0; i < positions.length; i += 2) {
            float x = positions[i];
            // Labels whose x falls outside the content area are skipped entirely.
            if (mViewPortHandler.isInBoundsX(x)) {
                IAxisValueFormatter formatter = mXAxis.getValueFormatter();
                // The label text always comes from mEntries, even when its position came from
                // mCenteredEntries.
                String label = formatter.getFormattedValue(mXAxis.mEntries[i / 2], mXAxis);
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    // keep the first and last labels inside the chart
                    if (i / 2 >= positions.length / 2 - 1 && mXAxis.mEntryCount > 1) {
                        Timber.d("avoiding to clip the last label... %s", label);
                        x -= Utils.calcTextWidth(mAxisLabelPaint, label) / 2f;
                    } else if (i == 0) {
                        x += Utils.calcTextWidth(mAxisLabelPaint, label) / 2f;
                    }
                }
                // The shifted x is passed on, together with the axis rotation and anchor.
                drawLabel(c, label, x, fixedPosition, anchor, rotationAngleDegrees);
            }
        }
    }

}
