/*
 * Lists user groups as one flat RecyclerView list where each UserGroupRealm header is followed by
 * its member UserRealm rows, with the selected user's row checked. The item's class gives the view
 * type (0 header, 1 user), which picks the holder. Tapping a user row stores that user's remote id
 * as the selection, rebinds every row so the check mark moves, and reports the user to
 * OnUserSelectedListener.
 */
package com.zaltevex.uricacid.adapter;

import timber.log.Timber;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.db.UserGroupRealm;
import com.zaltevex.uricacid.db.UserRealm;

import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;

public class UserGroupsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<RealmObject> items;

    /**
     * Compared with each user's remote id when rows are bound.
     */
    private long selectedUserId;

    private final OnUserSelectedListener listener;

    public UserGroupsAdapter(OnUserSelectedListener listener, long currentUserId) {
        super();
        this.listener = listener;
        selectedUserId = currentUserId;
        items = new ArrayList<>();
        // Assigned only here, so clicks are accepted whenever a listener exists.
        selectable = true;
    }

    public void setCurrentUserId(long currentUserId) {
        // Does not notify the list, so rows show the new selection only after their next bind.
        selectedUserId = currentUserId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new HeaderViewHolder(parent);
            case 1:
            // Any unknown view type falls through to a user row.
            default:
                return new ContentViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            ((HeaderViewHolder) holder).bind((UserGroupRealm)items.get(position));
        } else {
            ((ContentViewHolder) holder).bind((UserRealm)items.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof UserGroupRealm ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private boolean selectable;

    public void setGroups(RealmResults<UserGroupRealm> groups) {
        items.clear();
        // each group header is followed by its members
        for (UserGroupRealm group : groups) {
            items.add(group);
            // Groups A with 2 members and B with 1 give positions 0 header A, 1 and 2 its users, 3
            // header B, 4 its user.
            items.addAll(group.getMembers());
        }
        notifyDataSetChanged();
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textView)
        CheckedTextView textView;

        @BindDrawable(R.drawable.ic_check)
        Drawable drawableCheck;

        private UserRealm user;

        ContentViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item, parent, false));
            ButterKnife.bind(this, itemView);
        }

        void bind(UserRealm user) {
            this.user = user;

            Timber.d("updateViewHolder userId %d currentUserId %s", user.getRemoteId(), selectedUserId);

            textView.setText(user.getDisplayName());
            // Both the checked state and the drawable are set in each branch because holders are
            // reused for other users.
            if (user.getRemoteId() == selectedUserId) {
                textView.setChecked(true);
                textView.setCheckMarkDrawable(drawableCheck);
            } else {
                textView.setChecked(false);
                textView.setCheckMarkDrawable(null);
            }
        }

        @OnClick(R.id.textView)
        void onClick(View view) {
            // Clicks do nothing when no listener was given.
            if (!selectable || listener == null) return;
            // The selection is stored before the notify so the rebind checks the tapped row and
            // unchecks the previous one.
            UserGroupsAdapter.this.selectedUserId = user.getRemoteId();
            UserGroupsAdapter.this.notifyDataSetChanged();
            listener.onUserSelected(user);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textView)
        TextView textView;

        HeaderViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.help_header, parent, false));
            ButterKnife.bind(this, itemView);
        }

        void bind(UserGroupRealm item) {
            textView.setText(item.getName());
        }
    }

    public interface OnUserSelectedListener {
        void onUserSelected(UserRealm user);
    }
}
