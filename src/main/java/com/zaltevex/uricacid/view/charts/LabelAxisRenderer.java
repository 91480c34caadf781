package com.zaltevex.uricacid.view.charts;

import timber.log.Timber;
import android.graphics.Canvas;

import com.github.mikephil.charting.h.k;
import com.github.mikephil.charting.i.d_2;
import com.github.mikephil.charting.i.f_2;
import com.github.mikephil.charting.i.h;
import com.github.mikephil.charting.i.i;

/**
 * Draws x-axis labels and can shift the end labels by half of h.a(d, label).
 */
public class LabelAxisRenderer extends k {

    public LabelAxisRenderer(i viewPortHandler, com.github.mikephil.charting.c.i xAxis, f_2 trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    protected void a(Canvas c, float fixedPosition, d_2 anchor) {
        float rotationAngleDegrees = g_3.A();

        boolean centeringEnabled = g_3.c();
        // Holds x,y pairs. Only even slots get an entry value and odd slots stay 0, so 3 entries
        // give 6 floats.
        float[] positions = new float[g_3.d * 2];

        for (int i = 0; i < positions.length; i += 2) {
            if (centeringEnabled) {
                positions[i] = g_3.c[i / 2];
            } else {
                positions[i] = g_3.b[i / 2];
            }
        }
        // b.a rewrites the pairs in place, and the x values read below are its output.
        b.a(positions);
        for (int i = 0; i < positions.length; i += 2) {
            float x = positions[i];
            if (o.e(x)) {
                com.github.mikephil.charting.d.d_2 formatter = g_3.q();
                String label = formatter.a(g_3.b[i / 2], g_3);
                if (g_3.B()) {
                    // keep the first and last labels inside the chart
                    if (i / 2 >= positions.length / 2 - 1 && g_3.d > 1) {
                        Timber.d("avoiding to clip the last label... %s", label);
                        x -= h.a(d, label) / 2f;
                    } else if (i == 0) {
                        x += h.a(d, label) / 2f;
                    }
                }
                a(c, label, x, fixedPosition, anchor, rotationAngleDegrees);
            }
        }
    }

}
