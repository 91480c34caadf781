/*
 * Tests the chart view of the history, using two days of records written straight into the local
 * store while offline: a high uric acid reading and a blood pressure two days ago, and a low
 * reading today. The setup builds the main screen, flips it to charts, waits for two pages and
 * lays the list out at a fixed size, so that a page can count as shown. The tests then read the
 * shown page's charts and arrows, tap a chart through the chart library's API, and close the
 * screen to check that its subscriptions end.
 */
package com.zaltevex.uricacid;

import static com.zaltevex.uricacid.TestSupport.await;
import static com.zaltevex.uricacid.TestSupport.realm;
import static com.zaltevex.uricacid.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.zaltevex.uricacid.activity.MainActivity;
import com.zaltevex.uricacid.model.UricConcentration;

import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The history as charts: one page per day, readings at their hours, markers and day arrows. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest extends BackendTest {
    private ActivityController<MainActivity> main;
    private RecyclerView pages;

    /**
     * Only the hour and minute are set; seconds and milliseconds keep the current time's values.
     */
    private static Date at(int daysAgo, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTime();
    }

    @Before
    public void twoDaysOfRecords() {
        signIn();
        // Local data is cleared first, so only the three records written below make up the pages.
        realm().removeLocalData();
        // The app is set offline before any record is written and before the screen is built.
        TestSupport.setOnline(false);
        realm().persistManualReading(UricConcentration.HIGH, at(2, 9));
        realm().persistBloodPressure(125, 82, at(2, 14));
        realm().persistManualReading(UricConcentration.LOW, at(0, 11));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        flip();
        pages = main.get().findViewById(R.id.recycler_history);
        // Two distinct days give two pages: two days ago holds two records and today holds one.
        await(() -> pages.getAdapter().getItemCount() == 2);
        // Laid out only after the wait, so that the pages exist to be placed.
        layout();
    }

    /** Taps the menu's flip item, the one the screen's own menu holds. */
    private void flip() {
        android.support.v7.widget.Toolbar toolbar = main.get().findViewById(R.id.toolbar);
        // The item is found in the toolbar's menu and passed to the screen's handler; a second
        // call flips back, as the first test checks.
        main.get().onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_flip_view));
    }

    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        // The fixed 1080 by 1800 size gives the list room for a page, so the layout manager has a
        // child to report as visible.
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 1800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View shownPage() {
        int position = ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition();
        return pages.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void flipsToOnePagePerDayAndBack() {
        TextView date = shownPage().findViewById(R.id.textDate);
        // Only the date part of at(0, 6) matters: the label must show today's date in long form.
        assertEquals(java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG).format(at(0, 6)), date.getText().toString());
        flip();
        assertTrue(!(pages.getAdapter() instanceof com.zaltevex.uricacid.adapter.ChartsAdapter));
    }

    @Test
    public void placesTheDaysRecordsAtTheirHoursAndStepsBetweenDays() {
        // The left arrow goes to the older day; the right arrow later returns to position 1, so
        // today is position 1 and the older day is position 0.
        shownPage().findViewById(R.id.btnLeftArrow).performClick();
        layout();
        View page = shownPage();
        // Once the data has loaded the chart holds two sets, and the readings are set 1.
        await(() -> ((LineChart) page.findViewById(R.id.nitricChart)).getData().getDataSets().size() == 2);
        LineDataSet readings = (LineDataSet) ((LineChart) page.findViewById(R.id.nitricChart)).getData().getDataSets().get(1);
        // 9 o'clock is the third hour after 6
        assertEquals(3f, readings.getEntryForIndex(0).getX(), 0);
        // The y value is the natural log of the concentration, so the high reading plots at ln
        // 750, about 6.62.
        assertEquals((float) Math.log(750), readings.getEntryForIndex(0).getY(), 1e-4);
        LineChart combined = page.findViewById(R.id.combinedChart);
        await(() -> combined.getData().getDataSets().size() == 2);
        // The blood pressure at 14:00 sits at x 8, that is 14 minus 6, as the first entry of the
        // combined chart's first set.
        assertEquals(8f, ((LineDataSet) combined.getData().getDataSets().get(0)).getEntryForIndex(0).getX(), 0);

        page.findViewById(R.id.btnRightArrow).performClick();
        layout();
        assertEquals(1, ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void tapOnAReadingShowsItsMarker() {
        LineChart chart = shownPage().findViewById(R.id.nitricChart);
        await(() -> chart.getData().getDataSets().size() == 2);
        // The chart is given a 1000 by 600 size and drawn once, so its transformer can map values
        // to pixels.
        chart.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1000, 600);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1000, 600, android.graphics.Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        // Today's low reading at 11:00 sits at x 5, y ln 100.
        float[] point = {5f, (float) Math.log(100)};
        Transformer transformer = chart.getTransformer(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
        transformer.pointValuesToPixel(point);
        long now = SystemClock.uptimeMillis();
        // A lone up event at the reading's pixel acts as a tap on it.
        chart.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point[0], point[1], 0));
        assertNotNull(chart.getHighlighted());
        assertEquals(5f, chart.getHighlighted()[0].getX(), 0);
        // the marker drawn at it tells the reading: its value in the shown unit, its band, its time
        chart.draw(canvas);
        View marker = TestSupport.field(chart, "marker");
        assertEquals("100", ((TextView) marker.findViewById(R.id.label_numeric_value)).getText().toString());
        assertEquals("low", ((TextView) marker.findViewById(R.id.label_meaning)).getText().toString());
        assertEquals(java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(at(0, 11)),
                ((TextView) marker.findViewById(R.id.label_time)).getText().toString());
    }

    @Test
    public void aClosedScreenStopsFollowingTheRecords() {
        com.zaltevex.uricacid.adapter.ChartsAdapter charts = (com.zaltevex.uricacid.adapter.ChartsAdapter) pages.getAdapter();
        RecyclerView.ViewHolder day = pages.getChildViewHolder(shownPage());
        // Destroying the screen must dispose both subscriptions held by the day's view holder.
        main.pause().stop().destroy();
        assertTrue(TestSupport.<io.reactivex.disposables.Disposable>field(day, "nitricSubscription").isDisposed());
        assertTrue(TestSupport.<io.reactivex.disposables.Disposable>field(day, "combinedSubscription").isDisposed());
        // A record written after the close must not reach the charts, so the page count stays at
        // two.
        realm().persistManualReading(UricConcentration.LOW, at(5, 10));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, charts.getItemCount());
        // Destroying the screen also detaches the adapter from the list.
        assertNull(pages.getAdapter());
    }
}
