/*
 * Shows a day-grouped history of readings in a grid RecyclerView. setReadings flattens Realm
 * results into one list that mixes Date headers and ReadingWrapperRealm entries; getItemViewType
 * tells them apart by class (0 header, 1 reading), and that type drives holder creation, binding
 * and the span lookup that stretches headers across a row. Reading cells pick a binder by the
 * wrapper's numeric type, and clicks report the reading id and type to the OnReadingClickListener.
 * The public layoutManager carries the span lookup, which only takes effect when it is set on the
 * RecyclerView.
 */
package com.zaltevex.uricacid.adapter;

import timber.log.Timber;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.db.MeasureRealm;
import com.zaltevex.uricacid.db.ReadingWrapperRealm;
import com.zaltevex.uricacid.db.RealmService;
import com.zaltevex.uricacid.di.BerkeleyApplication;
import com.zaltevex.uricacid.util.AppUtils;

import io.realm.RealmResults;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

import javax.inject.Inject;

public class HistoryReadingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Inject
    RealmService realmService;

    /**
     * Built in the constructor with a column count chosen by compactView; its span lookup calls
     * back into getItemViewType, so it reads this adapter's items.
     */
    public final GridLayoutManager layoutManager;
    private final OnReadingClickListener listener;

    /**
     * Holds Date objects for day headers and ReadingWrapperRealm objects for readings, in display
     * order; indexes here are adapter positions.
     */
    private LinkedList<Object> items;

    public HistoryReadingsAdapter(Context context, OnReadingClickListener listener, boolean compactView) {
        super();
        // Injects realmService, which onBindViewHolder reads for the mg/dL display setting.
        BerkeleyApplication.getComponent(context).inject(this);
        this.items = new LinkedList<>();
        this.listener = listener;

        // Compact view uses 4 columns, otherwise 7; a header spans all of them and each reading
        // takes one, so in the 7-column grid a day with 10 readings shows its header, a row of 7
        // cells and a row of 3.
        int headerSpan = compactView ? 4 : 7;
        layoutManager = new GridLayoutManager(context, headerSpan, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // date headers take the whole row
                return getItemViewType(position) == 0 ? headerSpan : 1;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0)
            return new HeaderViewHolder(parent);
        else
            return new ReadingViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            ((HeaderViewHolder)holder).bind((Date)items.get(position), position == 0);
        } else {
            ReadingWrapperRealm item = (ReadingWrapperRealm) items.get(position);
            // Uric acid cells also need the unit setting, read from settings on each bind; types
            // not matched below fall back to bindGeneric.
            if (item.getType() == ReadingWrapperRealm.Type.URIC_ACID.getNumeric()) {
                ((ReadingViewHolder)holder).bindUricAcid(item, realmService.getSettings().isDisplayMgDl());
            } else if (item.getType() == ReadingWrapperRealm.Type.MEAL.getNumeric()) {
                ((ReadingViewHolder)holder).bindMeal(item);
            } else if (item.getType() == ReadingWrapperRealm.Type.BLOODPRESSURE.getNumeric()) {
                ((ReadingViewHolder)holder).bindBloodPressure(item);
            } else {
                ((ReadingViewHolder)holder).bindGeneric(item);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the Java class of the stored item.
        return items.get(position) instanceof Date ? 0 : 1;
    }

    public void setReadings(RealmResults<ReadingWrapperRealm> readings) {
        // Clearing happens before the null check, so passing null leaves the list empty.
        this.items.clear();
        if (readings == null) return;
        Calendar lastDate = Calendar.getInstance();
        Calendar currDate = Calendar.getInstance();
        // A time of 0 means no header has been added yet, so the first non-null reading starts a
        // header.
        lastDate.setTimeInMillis(0);
        for (int i = 0; i < readings.size(); ++i) {
            ReadingWrapperRealm reading = readings.get(i);
            // Null entries are skipped and get no row.
            if(reading != null) {
                currDate.setTime(reading.getDateCreated());
                // a date header goes before the first reading of each day
                if (lastDate.getTimeInMillis() == 0 || AppUtils.isDifferentDay(lastDate, currDate)) {
                    items.add(reading.getDateCreated());
                    // lastDate moves only when a header is added, so it holds the day of the
                    // current group; readings at 09:00 and 18:00 one day and 08:00 the next, in
                    // that order, give header, reading, reading, header, reading.
                    lastDate.setTime(reading.getDateCreated());
                }
                items.add(reading);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.label_date)
        TextView dateLabel;

        @BindDimen(R.dimen.history_view_header_top_padding)
        int largeTopPadding;

        @BindDimen(R.dimen.element_spacing)
        int elementSpacing;

        @BindDimen(R.dimen.keyline_1)
        int keyline_1;

        HeaderViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.reading_header, parent, false));
            ButterKnife.bind(this, itemView);
        }

        /**
         * The first header gets largeTopPadding on top and the others keyline_1; bottom padding is
         * always elementSpacing and the side paddings are kept.
         */
        void bind(Date date, boolean first) {
            dateLabel.setPadding(
                    dateLabel.getPaddingLeft(),
                    first ? largeTopPadding : keyline_1,
                    dateLabel.getPaddingRight(),
                    elementSpacing
            );
            // Uses the default locale's long date style.
            String dateFormatted = DateFormat.getDateInstance(DateFormat.LONG).format(date);
            dateLabel.setText(dateFormatted);
        }
    }

    class ReadingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.label_numeric_value)
        TextView numericValueLabel;

        @BindView(R.id.label_meaning)
        TextView explanationLabel;

        @BindView(R.id.label_time)
        TextView timeLabel;

        @BindView(R.id.vertical_separator)
        View separator;

        /**
         * Click lambdas read this field when the click happens, so a reused holder reports the
         * reading it currently shows.
         */
        private long readingId = 0L;

        ReadingViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.reading_card_view, parent, false));
            ButterKnife.bind(this, itemView);
        }

        void bindUricAcid(ReadingWrapperRealm item, boolean displayMgDl) {
            Timber.d("updateUricAcidViewHolder %s", item);
            Context ctx = itemView.getContext();

            // With displayMgDl the concentration goes through AppUtils.formatUricAcid, otherwise
            // its raw String.valueOf; the unit label follows the same flag.
            numericValueLabel.setText(displayMgDl ?
                    AppUtils.formatUricAcid(item.getNoReading().getConcentration()) :
                    String.valueOf(item.getNoReading().getConcentration()));
            explanationLabel.setText(
                    ctx.getString(displayMgDl ?
                            R.string.unit_mgdl : R.string.unit_mmol));

            String timeFormatted = DateFormat.getTimeInstance(DateFormat.SHORT).format(item.getDateCreated());
            timeLabel.setText(timeFormatted);
            timeLabel.setBackgroundColor(
                    ContextCompat.getColor(ctx, R.color.colorCardUricAcid));

            readingId = item.getId();
            itemView.setOnClickListener(v ->
                    listener.onReadingClick(readingId, ReadingWrapperRealm.Type.URIC_ACID));
        }

        void bindMeal(ReadingWrapperRealm item) {
            // The brand name fills the value label and the product name the explanation; food
            // dose, food source and brand are dereferenced without checks, so each must be set for
            // a meal reading.
            numericValueLabel.setText(item.getFoodDose().getFoodSourceRealm().getFoodBrand().getName());
            explanationLabel.setText(item.getFoodDose().getFoodSourceRealm().getProductName());
            String timeFormatted = DateFormat.getTimeInstance(DateFormat.SHORT).format(item.getDateCreated());
            timeLabel.setText(timeFormatted);
            timeLabel.setBackgroundColor(
                    ContextCompat.getColor(timeLabel.getContext(), R.color.colorCardMeal));
            readingId = item.getId();
            itemView.setOnClickListener(v ->
                listener.onReadingClick(readingId, ReadingWrapperRealm.Type.MEAL));
            separator.setVisibility(View.VISIBLE);
        }

        void bindGeneric(ReadingWrapperRealm item) {
            numericValueLabel.setText(null);
            explanationLabel.setText(null);
            String timeFormatted = DateFormat.getTimeInstance(DateFormat.SHORT).format(item.getDateCreated());
            timeLabel.setText(timeFormatted);
            timeLabel.setBackgroundColor(
                    ContextCompat.getColor(timeLabel.getContext(), R.color.colorCardMeal));
            readingId = item.getId();
            // Clearing the listener keeps a reused holder from reporting the reading it showed
            // before.
            itemView.setOnClickListener(null);
            separator.setVisibility(View.VISIBLE);
        }

        void bindBloodPressure(ReadingWrapperRealm item) {
            MeasureRealm measure = item.getMeasure();
            Context ctx = itemView.getContext();
            // format_blood_pressure receives systolic then diastolic as its two format arguments.
            numericValueLabel.setText(
                    ctx.getString(
                            R.string.format_blood_pressure,
                            measure.getSystolic(),
                            measure.getDiastolic()
                    )
            );
            explanationLabel.setText(R.string.unit_mmhg);
            String timeFormatted = DateFormat.getTimeInstance(DateFormat.SHORT).format(item.getDateCreated());
            timeLabel.setText(timeFormatted);
            timeLabel.setBackgroundColor(
                    ContextCompat.getColor(timeLabel.getContext(), R.color.colorCardMeasure));
            readingId = item.getId();
            itemView.setOnClickListener(v ->
                    listener.onReadingClick(readingId, ReadingWrapperRealm.Type.BLOODPRESSURE));
            separator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the id and type of a tapped uric acid, meal or blood pressure cell; generic cells
     * have no click listener.
     */
    public interface OnReadingClickListener {
        void onReadingClick(long readingId, ReadingWrapperRealm.Type readingType);
    }
}
