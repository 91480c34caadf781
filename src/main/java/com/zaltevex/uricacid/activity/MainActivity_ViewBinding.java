/*
 * Connects MainActivity's annotated fields and handlers to views found under the given source
 * view. Each required view is looked up by id and cast to its field's type. The recycler gets a
 * touch listener that forwards to recyclerClick, and each of the six FAB buttons and labels gets a
 * debouncing click listener that calls the matching add handler. Views carrying listeners are kept
 * in fields, so unbind can detach those listeners and clear the activity's view fields; a second
 * unbind throws.
 */
package com.zaltevex.uricacid.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.SubtitleCollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.view.FloatingActionMenu;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings were already released.
   */
  private MainActivity target;

  private View viewRecyclerHistory;

  private View viewFabAddUricReading;

  private View viewFabTextAddUricReading;

  private View viewFabAddMeal;

  private View viewFabTextAddMeal;

  private View viewFabAddBloodPressureReading;

  private View viewFabTextAddBloodPressureReading;

  /**
   * The suppression covers the recycler touch listener, which returns recyclerClick()'s result
   * without calling performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type makes the lookup throw, and the message names the
    // field or method given here.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The recycler serves both a field and a touch handler, so it is found once, cast, and kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.recycler_history, "field 'recyclerView' and method 'recyclerClick'");
    target.recyclerView = Utils.castView(view, R.id.recycler_history, "field 'recyclerView'", RecyclerView.class);
    viewRecyclerHistory = view;
    // The touch is consumed only when recyclerClick reports that the FAB menu was expanded.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.recyclerClick();
      }
    });
    target.emptyStateView = Utils.findRequiredView(source, R.id.empty_state, "field 'emptyStateView'");
    target.noDataTextView = Utils.findRequiredViewAsType(source, R.id.textView_no_data, "field 'noDataTextView'", TextView.class);
    target.pullTosyncTextView = Utils.findRequiredViewAsType(source, R.id.textView_pull_sync, "field 'pullTosyncTextView'", TextView.class);
    target.imgPullDown = Utils.findRequiredViewAsType(source, R.id.img_pull_down, "field 'imgPullDown'", ImageView.class);
    target.mainContentView = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContentView'", CoordinatorLayout.class);
    target.fabMenu = Utils.findRequiredViewAsType(source, R.id.fabMenu, "field 'fabMenu'", FloatingActionMenu.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", SubtitleCollapsingToolbarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.fabAddUricReading, "method 'onFabAddNitricReadingClick'");
    viewFabAddUricReading = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread post, so a quick double tap opens one add screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabAddNitricReadingClick(v);
      }
    });
    // The button and its text label share one handler, so either starts the same flow.
    view = Utils.findRequiredView(source, R.id.fabTextAddUricReading, "method 'onFabAddNitricReadingClick'");
    viewFabTextAddUricReading = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabAddNitricReadingClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fabAddMeal, "method 'onFabAddMealClick'");
    viewFabAddMeal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabAddMealClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fabTextAddMeal, "method 'onFabAddMealClick'");
    viewFabTextAddMeal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabAddMealClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fabAddBloodPressureReading, "method 'onFabAddBloodPressureClick'");
    viewFabAddBloodPressureReading = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabAddBloodPressureClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fabTextAddBloodPressureReading, "method 'onFabAddBloodPressureClick'");
    viewFabTextAddBloodPressureReading = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabAddBloodPressureClick(v);
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // keyline_1 is converted to whole pixels, the unit showCardsView passes to setPadding.
    target.keylineOne = res.getDimensionPixelSize(R.dimen.keyline_1);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The target is cleared right after the check, so any later unbind call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.emptyStateView = null;
    target.noDataTextView = null;
    target.pullTosyncTextView = null;
    target.imgPullDown = null;
    target.mainContentView = null;
    target.fabMenu = null;
    target.collapsingToolbarLayout = null;
    target.toolbar = null;

    // Removing the listeners before dropping the references stops the views from holding the
    // activity through the anonymous listeners, which capture target.
    viewRecyclerHistory.setOnTouchListener(null);
    viewRecyclerHistory = null;
    viewFabAddUricReading.setOnClickListener(null);
    viewFabAddUricReading = null;
    viewFabTextAddUricReading.setOnClickListener(null);
    viewFabTextAddUricReading = null;
    viewFabAddMeal.setOnClickListener(null);
    viewFabAddMeal = null;
    viewFabTextAddMeal.setOnClickListener(null);
    viewFabTextAddMeal = null;
    viewFabAddBloodPressureReading.setOnClickListener(null);
    viewFabAddBloodPressureReading = null;
    viewFabTextAddBloodPressureReading.setOnClickListener(null);
    viewFabTextAddBloodPressureReading = null;
  }
}
