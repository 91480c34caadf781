/*
 * Butter Knife binding for CameraReadingBaseFragment. Its constructor looks up four views by id in
 * the given root view and loads three drawables from that view's context into the fragment's
 * fields. unbind later clears the view fields and drops the target, and it may run only once per
 * binding.
 */
package com.zaltevex.uricacid.fragment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltevex.uricacid.R;

public class CameraReadingBaseFragment_ViewBinding implements Unbinder {
    private CameraReadingBaseFragment target;

    public CameraReadingBaseFragment_ViewBinding(CameraReadingBaseFragment target, View source) {
        this.target = target;
        // findRequiredView throws if the id is missing from source, and the quoted field name
        // appears in that error message.
        target.upperMask = Utils.findRequiredView(source, R.id.upper_mask, "field 'upperMask'");
        target.lowerMask = Utils.findRequiredView(source, R.id.lower_mask, "field 'lowerMask'");
        target.roiImage = Utils.findRequiredViewAsType(source, R.id.roi_pad, "field 'roiImage'", ImageView.class);
        target.freezeView = Utils.findRequiredViewAsType(source, R.id.freezeView, "field 'freezeView'", ImageView.class);
        // The drawables are loaded with the source view's context, so they are created again for
        // every new binding.
        Context context = source.getContext();
        target.whiteRectangle = ContextCompat.getDrawable(context, R.drawable.rectangle_camera_view_white);
        target.greenRectangle = ContextCompat.getDrawable(context, R.drawable.rectangle_camera_view_green);
        target.greenCheck = ContextCompat.getDrawable(context, R.drawable.ic_check_green);
    }

    @Override
    public void unbind() {
        CameraReadingBaseFragment target = this.target;
        // A second unbind finds target already null and throws, so unbind must run at most once
        // per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Only the four view references are cleared. The three drawables set in the constructor
        // stay on the fragment.
        target.upperMask = null;
        target.lowerMask = null;
        target.roiImage = null;
        target.freezeView = null;
    }
}
