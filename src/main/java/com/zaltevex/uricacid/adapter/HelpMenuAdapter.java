/*
 * Shows menu groups as one flat RecyclerView list, with each group followed by its items and an
 * optional footer showing the app version at the end. setMenuGroups rebuilds the flat list.
 * getItemViewType picks the row type from the position and the element's class, and the create and
 * bind methods switch on that type. Clicks on item rows reach the listener only while clicks are
 * enabled.
 */
package com.zaltevex.uricacid.adapter;

import timber.log.Timber;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.db.MenuGroupRealm;
import com.zaltevex.uricacid.db.MenuItemRealm;

import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Iterator;

public class HelpMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Read by ContentViewHolder.onClick when a click happens, so toggling it takes effect without
   * rebinding any rows.
   */
  private boolean clickEnabled;

  private final boolean hideFooter;

  private final OnMenuItemClickListener listener;

  /**
   * Holds groups and items mixed together in display order. The footer is not stored here; when
   * shown, it sits at position menuItems.size().
   */
  private ArrayList<RealmObject> menuItems;

  public HelpMenuAdapter(OnMenuItemClickListener listener, boolean hideFooter) {
    this.listener = listener;
    this.hideFooter = hideFooter;
    this.menuItems = new ArrayList<>();
    this.clickEnabled = true;
  }

  public void disableClicks() {
    this.clickEnabled = false;
  }

  public void enableClicks() {
    this.clickEnabled = true;
  }

  @Override
  public int getItemCount() {
    // Example: two groups with three items each fill menuItems with 8 entries, so the count is 9
    // with the footer and 8 when it is hidden.
    return this.menuItems.size() + (this.hideFooter ? 0 : 1);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    // The footer position never reaches menuItems.get, because getItemViewType returns 2 for it
    // first.
    switch (getItemViewType(position)) {
      case 0:
        ((HeaderViewHolder) viewHolder).bind((MenuGroupRealm) this.menuItems.get(position));
        return;
      case 1:
        ((ContentViewHolder) viewHolder).bind((MenuItemRealm) this.menuItems.get(position));
        return;
      default:
        ((FooterViewHolder) viewHolder).bindAppVersion();
        return;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case 0:
        return new HeaderViewHolder(parent);
      case 1:
        return new ContentViewHolder(parent);
      default:
        return new FooterViewHolder(parent);
    }
  }

  /**
   * Example: group A with items a1, a2 and group B with item b1 become [A, a1, a2, B, b1]. The
   * list is cleared first so repeated calls do not duplicate rows.
   */
  public void setMenuGroups(RealmResults<MenuGroupRealm> menuGroups) {
    this.menuItems.clear();
    Iterator<MenuGroupRealm> iterator = menuGroups.iterator();
    while (iterator.hasNext()) {
      MenuGroupRealm menuGroup = iterator.next();
      this.menuItems.add(menuGroup);
      this.menuItems.addAll(menuGroup.getItems());
    }
    // A full refresh, since the position of any row may have changed.
    notifyDataSetChanged();
  }

  // 0 = group header, 1 = menu item, 2 = footer
  @Override
  public int getItemViewType(int position) {
    // The footer check must run first, because the footer's position equals menuItems.size() and
    // would be out of range for get.
    if (!this.hideFooter && position == getItemCount() - 1) {
      return 2;
    }
    if (this.menuItems.get(position) instanceof MenuGroupRealm) {
      return 0;
    }
    return 1;
  }

  class FooterViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.textView)
    TextView textView;

    FooterViewHolder(ViewGroup parent) {
      super(LayoutInflater.from(parent.getContext()).inflate(R.layout.help_footer, parent, false));
      ButterKnife.bind(this, itemView);
    }

    void bindAppVersion() {
      // The version arguments are fixed literals filled into the format string, not values read at
      // runtime.
      this.textView.setText(this.textView.getContext().getString(R.string.format_app_version, "1.0.0", 18));
    }
  }

  class HeaderViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.textView)
    TextView textView;

    HeaderViewHolder(ViewGroup parent) {
      super(LayoutInflater.from(parent.getContext()).inflate(R.layout.help_header, parent, false));
      ButterKnife.bind(this, itemView);
    }

    void bind(MenuGroupRealm group) {
      this.textView.setText(group.getName());
    }
  }

  public interface OnMenuItemClickListener {
    void onMenuItemClick(MenuItemRealm menuItemRealm);
  }

  class ContentViewHolder extends RecyclerView.ViewHolder {
    @BindDrawable(R.drawable.ic_check)
    Drawable drawableCheck;
    private MenuItemRealm item;
    @BindView(R.id.textView)
    CheckedTextView textView;

    ContentViewHolder(ViewGroup parent) {
      super(LayoutInflater.from(parent.getContext()).inflate(R.layout.help_item, parent, false));
      ButterKnife.bind(this, itemView);
    }

    void bind(MenuItemRealm item) {
      this.item = item;
      if (item.getUrl().startsWith("settings://")) {
        CheckedTextView checkedTextView = this.textView;
        Drawable drawable = item.isSelected() ? this.drawableCheck : null;
        checkedTextView.setCheckMarkDrawable(drawable);
        this.textView.setChecked(item.isSelected());
        Timber.d("updateViewHolder %s", item);
      } else {
        this.textView.setChecked(true);
        this.textView.setCheckMarkDrawable(R.drawable.ic_arrow_right_black);
      }
      this.textView.setText(item.getName());
    }

    @OnClick
    void onClick() {
      // A null listener means clicks are ignored. item is the one from the latest bind, since
      // RecyclerView reuses holders for different rows.
      if (HelpMenuAdapter.this.clickEnabled && HelpMenuAdapter.this.listener != null) {
        HelpMenuAdapter.this.listener.onMenuItemClick(this.item);
      }
    }
  }
}
