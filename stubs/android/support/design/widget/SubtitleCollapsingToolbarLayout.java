/*
 * Stand-in for SubtitleCollapsingToolbarLayout (collapsingtoolbarlayout-subtitle), whose
 * support-library release no registry here serves: a CollapsingToolbarLayout whose subtitle is
 * shown by its Toolbar.
 */
package android.support.design.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

public class SubtitleCollapsingToolbarLayout extends CollapsingToolbarLayout {

    public SubtitleCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSubtitle(CharSequence subtitle) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Toolbar) ((Toolbar) child).setSubtitle(subtitle);
        }
    }
}
