package com.zaltevex.uricacid.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A floating button that opens a menu of labelled buttons above it. Its last child is the button
 * that opens and closes the menu; the items are added by id from the activity that holds them.
 */
public class FloatingActionMenu extends LinearLayout {

    public interface Callback {
        void onExpandedChanged(boolean isExpanded);

        void onMenuLongPressed();
    }

    private final List<View> items = new ArrayList<>();
    private Callback callback;
    private boolean expanded;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View toggle = getChildAt(getChildCount() - 1);
        toggle.setOnClickListener(v -> expand());
        toggle.setOnLongClickListener(v -> {
            if (callback != null) callback.onMenuLongPressed();
            return true;
        });
    }

    /** Adds an item: its button and its label, hidden while the menu is closed. */
    public void addMenuItem(Activity activity, int fabId, int labelId) {
        for (int id : new int[]{fabId, labelId}) {
            View view = activity.findViewById(id);
            view.setVisibility(expanded ? VISIBLE : GONE);
            items.add(view);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Opens the menu when it is closed and closes it when it is open. */
    public void expand() {
        expanded = !expanded;
        for (View item : items) {
            item.setVisibility(expanded ? VISIBLE : GONE);
        }
        getChildAt(getChildCount() - 1).setRotation(expanded ? 0f : 45f);
        if (callback != null) callback.onExpandedChanged(expanded);
    }
}
