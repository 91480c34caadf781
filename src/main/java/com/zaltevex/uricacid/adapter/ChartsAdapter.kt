/*
 * Feeds a horizontal RecyclerView with one item per distinct calendar day that has a non-deleted
 * reading. On construction it subscribes to the readings observable, delivered on the main thread,
 * and each emission rebuilds the day list, selects the last entry and scrolls to it. View holders
 * call back through the arrow listener to move the selection one day at a time with a smooth
 * scroll. The subscription lives until release() is called, and scrolling happens only while a
 * RecyclerView is attached.
 */
package com.zaltevex.uricacid.adapter

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.zaltevex.uricacid.db.ReadingWrapperRealm
import com.zaltevex.uricacid.db.RealmService
import com.zaltevex.uricacid.di.BerkeleyApplication
import com.zaltevex.uricacid.util.AppUtils
import com.zaltevex.uricacid.view.charts.ChartsViewHolder

import io.realm.RealmResults

import java.util.ArrayList
import java.util.Date

import javax.inject.Inject

class ChartsAdapter(context: Context) : RecyclerView.Adapter<ChartsViewHolder>(), ChartsViewHolder.ArrowListener {
    @Inject
    lateinit var realmService: RealmService
    /**
     * Holds the attached RecyclerView so that selection changes can scroll it; it is null while
     * detached.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Index into dateList; it is -1 after an empty emission and is guarded by the size checks
     * before use.
     */
    private var selectedPosition = 0
    private val dateList = ArrayList<Date>()
    /**
     * Created here for the host to install through getLayoutManager so that items scroll
     * horizontally.
     */
    private val layoutManager: LinearLayoutManager

    private val subscription: Disposable

    init {
        BerkeleyApplication.getComponent(context).inject(this)

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // This relies on the injection two lines above, because realmService is lateinit and would
        // throw if it were read earlier.
        subscription = realmService
                .getNotDeletedItemsObservable(ReadingWrapperRealm::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { data -> setData(data) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChartsViewHolder {
        Timber.d("onCreateViewHolder viewType %d", viewType)
        return ChartsViewHolder(parent, this)
    }

    override fun onBindViewHolder(holder: ChartsViewHolder?, position: Int) {
        Timber.d("onBindViewHolder position %d no payload", position)
        // The holder is bound only when there is data, and a null holder is skipped.
        if (dateList.size > 0 && holder != null) {
            val date = dateList[position]
            holder.bind(date)
        }
    }

    override fun onViewRecycled(holder: ChartsViewHolder?) {
        // Unbinds the holder before it is reused, so it stops showing the previous day.
        holder?.unbind()
        super.onViewRecycled(holder)
    }

    /**
     * Stops following the readings, when the screen that shows the charts is destroyed.
     */
    fun release() {
        subscription.dispose()
    }

    override fun getItemCount(): Int {
        return dateList.size
    }

    fun getLayoutManager(): LinearLayoutManager {
        return layoutManager
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView?) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView

        // Data may already have arrived before attachment, so the list jumps to the selection
        // without animation.
        scrollToSelected(false)
    }

    override fun onDetachedFromRecyclerView(view: RecyclerView?) {
        // The field is cleared only if the detaching view is the one this adapter stored.
        if (recyclerView == view)
            recyclerView = null

        super.onDetachedFromRecyclerView(view)
    }

    private fun setData(data: RealmResults<ReadingWrapperRealm>) {
        Timber.d("setData data %s", data)
        dateList.clear()

        // Each reading is cut to its day and duplicates are skipped, and new days are inserted at
        // the front, which reverses the encounter order. For example, the days A, A, B give [B,
        // A].
        for (value in data) {
            val date = AppUtils.truncateToDay(value.dateCreated)
            if (!dateList.contains(date))
                dateList.add(0, date)
        }

        // This selects the day of the first reading in the results, which is index 1 in the [B, A]
        // example.
        selectedPosition = dateList.size - 1

        notifyDataSetChanged()
        scrollToSelected(false)
    }

    private fun scrollToSelected(smooth: Boolean) {
        if (dateList.size > 0) {
            if (smooth)
                recyclerView?.smoothScrollToPosition(selectedPosition)
            else
                recyclerView?.scrollToPosition(selectedPosition)
        }
    }

    override fun onArrowClicked(button: ChartsViewHolder.ArrowDirection) {
        if (button == ChartsViewHolder.ArrowDirection.LEFT) {
            // LEFT stops at index 0, and any other direction stops at the last index, so
            // out-of-range positions are never scrolled to.
            if (selectedPosition > 0) {
                --selectedPosition
                scrollToSelected(true)
            }
        } else {
            if (selectedPosition < dateList.size - 1) {
                ++selectedPosition
                scrollToSelected(true)
            }
        }
    }
}
