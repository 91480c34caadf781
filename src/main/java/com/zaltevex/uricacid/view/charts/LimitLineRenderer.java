/*
 * Y-axis renderer that replaces the base renderLimitLines. For each enabled limit line it clips to
 * the content area, draws a horizontal line across it at the limit's pixel height and, if the line
 * has a label, draws the label at the left edge halfway between this line and a reference height.
 * The reference is the content height for the first line and the transformed limit of the previous
 * line after that, so the list order sets where labels land. The point buffer, path, paint and
 * clip rectangle all come from the base class and are reused between lines.
 */
package com.zaltevex.uricacid.view.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Draws the limit lines, each label centred between its line and the previous one
 */
public class LimitLineRenderer extends YAxisRenderer {

    public LimitLineRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    public void renderLimitLines(Canvas c) {
        List<LimitLine> limitLines = mYAxis.getLimitLines();
        if (limitLines != null && limitLines.size() > 0) {
            // Shared with the base renderer, so its values are reset here rather than trusted.
            float[] pts = mRenderLimitLinesBuffer;
            pts[0] = 0;
            pts[1] = 0;
            Path limitLinePath = mRenderLimitLines;
            limitLinePath.reset();
            for (int i = 0; i < limitLines.size(); i++) {
                LimitLine l = limitLines.get(i);
                // Defaults to the content height, which is the reference only for the first line.
                float maxLineY = mViewPortHandler.getContentRect().height();
                // The first label measures from mViewPortHandler.getContentRect().height(). Later
                // ones use the previous line's transformed position, even when that line is not
                // drawn.
                if (i > 0) {
                    pts[0] = 0;
                    pts[1] = limitLines.get(i - 1).getLimit();
                    mTrans.pointValuesToPixel(pts);
                    maxLineY = pts[1];
                }
                if (l.isEnabled()) {
                    // The save count lets restoreToCount undo this line's clip before the next
                    // line.
                    int clipRestoreCount = c.save();
                    mLimitLineClippingRect.set(mViewPortHandler.getContentRect());
                    // A negative inset grows the clip by the line width above and below, so a line
                    // on the content edge is not cut in half.
                    mLimitLineClippingRect.inset(0.f, -l.getLineWidth());
                    c.clipRect(mLimitLineClippingRect);
                    mLimitLinePaint.setStyle(Paint.Style.STROKE);
                    mLimitLinePaint.setColor(l.getLineColor());
                    mLimitLinePaint.setStrokeWidth(l.getLineWidth());
                    mLimitLinePaint.setPathEffect(l.getDashPathEffect());
                    // Only the y value is set; the transform turns it into this line's pixel
                    // height.
                    pts[1] = l.getLimit();
                    mTrans.pointValuesToPixel(pts);
                    limitLinePath.moveTo(mViewPortHandler.contentLeft(), pts[1]);
                    limitLinePath.lineTo(mViewPortHandler.contentRight(), pts[1]);
                    c.drawPath(limitLinePath, mLimitLinePaint);
                    // Reset after drawing so the next line's path does not include this one.
                    limitLinePath.reset();
                    String label = l.getLabel();

                    // Null or empty labels draw only the line.
                    if (label != null && !label.equals("")) {
                        mLimitLinePaint.setStyle(l.getTextStyle());
                        mLimitLinePaint.setPathEffect(null);
                        mLimitLinePaint.setColor(l.getTextColor());
                        mLimitLinePaint.setTypeface(l.getTypeface());
                        // Gives the text a thin fixed stroke, whatever width the line used.
                        mLimitLinePaint.setStrokeWidth(0.5f);
                        mLimitLinePaint.setTextSize(l.getTextSize());
                        final float labelLineHeight = Utils.calcTextHeight(mLimitLinePaint, label);
                        // The label starts 4dp plus the line's own x offset to the right of the
                        // content's left edge.
                        final float xOffset = Utils.convertDpToPixel(4f) + l.getXOffset();
                        // Example: pts[1] 300, maxLineY 500, line height 20, l.getLineWidth() 2
                        // and l.getYOffset() 0 give 100 + 300 + 5 + 2 = 407. The gap is absolute,
                        // so the label always goes below its line.
                        final float yTotal = Math.abs(pts[1] - maxLineY) / 2.f + pts[1] + labelLineHeight / 4.f + l.getLineWidth() + l.getYOffset();
                        // Left alignment makes the x value the start of the text.
                        mLimitLinePaint.setTextAlign(Paint.Align.LEFT);
                        c.drawText(label, mViewPortHandler.offsetLeft() + xOffset, yTotal, mLimitLinePaint);
                    }
                    // Restored only inside the enabled branch, which is where save was called.
                    c.restoreToCount(clipRestoreCount);
                }
            }
        }
    }

}
