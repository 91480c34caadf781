package com.zaltevex.uricacid.view.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.c.g_2;
import com.github.mikephil.charting.c.j;
import com.github.mikephil.charting.h.m;
import com.github.mikephil.charting.i.f_2;
import com.github.mikephil.charting.i.h;
import com.github.mikephil.charting.i.i;

import java.util.List;

/**
 * Draws the limit lines, each label centred between its line and the previous one
 */
public class LimitLineRenderer extends m {

    public LimitLineRenderer(i viewPortHandler, j yAxis, f_2 trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    public void a(Canvas c) {
        List<g_2> limitLines = g.n();
        // Nothing is drawn for a null or empty list.
        if (limitLines != null && limitLines.size() > 0) {
            float[] pts = p;
            pts[0] = 0;
            pts[1] = 0;
            Path limitLinePath = n;
            limitLinePath.reset();
            for (int i = 0; i < limitLines.size(); i++) {
                g_2 l = limitLines.get(i);
                float maxLineY = o.k().height();
                // The first label measures from o.k().height(). Later ones use the previous line's
                // transformed position, even when that line is not drawn.
                if (i > 0) {
                    pts[0] = 0;
                    pts[1] = limitLines.get(i - 1).a();
                    b.a(pts);
                    maxLineY = pts[1];
                }
                if (l.y()) {
                    int clipRestoreCount = c.save();
                    q.set(o.k());
                    // A negative inset widens the clip by the stroke width above and below.
                    q.inset(0.f, -l.b());
                    c.clipRect(q);
                    f.setStyle(Paint.Style.STROKE);
                    f.setColor(l.c());
                    f.setStrokeWidth(l.b());
                    f.setPathEffect(l.d());
                    pts[1] = l.a();
                    b.a(pts);
                    limitLinePath.moveTo(o.f(), pts[1]);
                    limitLinePath.lineTo(o.g(), pts[1]);
                    c.drawPath(limitLinePath, f);
                    limitLinePath.reset();
                    String label = l.g();

                    if (label != null && !label.equals("")) {
                        f.setStyle(l.e());
                        f.setPathEffect(null);
                        f.setColor(l.x());
                        f.setTypeface(l.v());
                        f.setStrokeWidth(0.5f);
                        f.setTextSize(l.w());
                        final float labelLineHeight = h.b(f, label);
                        final float xOffset = h.a(4f) + l.t();
                        // Example: pts[1] 300, maxLineY 500, line height 20, l.b() 2 and l.u() 0
                        // give 100 + 300 + 5 + 2 = 407. The gap is absolute, so the label always
                        // goes below its line.
                        final float yTotal = Math.abs(pts[1] - maxLineY) / 2.f + pts[1] + labelLineHeight / 4.f + l.b() + l.u();
                        f.setTextAlign(Paint.Align.LEFT);
                        c.drawText(label, o.a() + xOffset, yTotal, f);
                    }
                    // Undoes this line's clip before the next line.
                    c.restoreToCount(clipRestoreCount);
                }
            }
        }
    }

}
