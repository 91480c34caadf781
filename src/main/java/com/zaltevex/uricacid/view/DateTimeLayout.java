/*
 * Keeps one Calendar as the only store of the chosen date and time and shows it in two weighted
 * TextViews, the date twice as wide as the time. Tapping either field opens a picker seeded from
 * that Calendar. The picker's callback writes the picked parts back and calls update() to refresh
 * both labels. setDateTime replaces the whole value, and getTime and getTimeInMillis read it back.
 */
package com.zaltevex.uricacid.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * The date and time of a record: two fields that open a date and a time picker.
 */
public class DateTimeLayout extends LinearLayout {
    /**
     * Starts at the current moment, so a layout that is never set reports the time it was created.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final TextView dateView;
    private final TextView timeView;

    public DateTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        dateView = field(context, 2f);
        timeView = field(context, 1f);
        dateView.setOnClickListener(v -> new DatePickerDialog(getContext(), (picker, year, month, day) -> {
            // Only year, month and day change here; hour, minute, seconds and milliseconds keep
            // their values.
            calendar.set(year, month, day);
            update();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());
        timeView.setOnClickListener(v -> new TimePickerDialog(getContext(), (picker, hour, minute) -> {
            // Seconds and milliseconds stay as they were, taken from setDateTime or from creation.
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            update();
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(getContext())).show());
        update();
    }

    private TextView field(Context context, float weight) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextSize(18f);
        // 48 dp in pixels, e.g. 96 px at density 2.
        view.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    private void update() {
        dateView.setText(DateFormat.getLongDateFormat(getContext()).format(calendar.getTime()));
        timeView.setText(DateFormat.getTimeFormat(getContext()).format(calendar.getTime()));
    }

    public void setDateTime(Date date) {
        calendar.setTime(date);
        update();
    }

    public Date getTime() {
        return calendar.getTime();
    }

    public long getTimeInMillis() {
        return calendar.getTimeInMillis();
    }
}
