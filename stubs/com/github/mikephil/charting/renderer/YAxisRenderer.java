/* Stand-in for MPAndroidChart (see utils/ViewPortHandler.java): draws the y axis limit lines. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer extends AxisRenderer {
    protected final YAxis mYAxis;
    protected final Path mRenderLimitLines = new Path();
    protected final float[] mRenderLimitLinesBuffer = new float[2];
    protected final RectF mLimitLineClippingRect = new RectF();

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        mYAxis = yAxis;
    }

    /**
     * Draws only the lines, with no label and no clipping to the content area, both of which the
     * library's version adds.
     */
    public void renderLimitLines(Canvas c) {
        for (LimitLine line : mYAxis.getLimitLines()) {
            if (!line.isEnabled()) continue;
            mRenderLimitLinesBuffer[0] = 0;
            mRenderLimitLinesBuffer[1] = line.getLimit();
            mTrans.pointValuesToPixel(mRenderLimitLinesBuffer);
            mLimitLinePaint.setStyle(Paint.Style.STROKE);
            mLimitLinePaint.setColor(line.getLineColor());
            mLimitLinePaint.setStrokeWidth(line.getLineWidth());
            c.drawLine(mViewPortHandler.contentLeft(), mRenderLimitLinesBuffer[1],
                    mViewPortHandler.contentRight(), mRenderLimitLinesBuffer[1], mLimitLinePaint);
        }
    }
}
