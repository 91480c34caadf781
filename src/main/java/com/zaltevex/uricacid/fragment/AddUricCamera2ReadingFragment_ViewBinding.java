package com.zaltevex.uricacid.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.view.AutoFitTextureView;

/**
 * Binds the camera fragment's texture view, debug image and two click handlers on top of the
 * bindings made by CameraReadingBaseFragment_ViewBinding, whose constructor runs first. unbind
 * clears this class's fields and listeners before calling the superclass unbind.
 */
public class AddUricCamera2ReadingFragment_ViewBinding extends CameraReadingBaseFragment_ViewBinding {
  private AddUricCamera2ReadingFragment target;

  private View viewCameraSurface;

  private View viewManualEntry;

  public AddUricCamera2ReadingFragment_ViewBinding(final AddUricCamera2ReadingFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.camera_surface, "field 'textureView' and method 'onCameraViewClick'");
    target.textureView = Utils.castView(view, R.id.camera_surface, "field 'textureView'", AutoFitTextureView.class);
    viewCameraSurface = view;
    // Taps on the camera surface go to onCameraViewClick, which releases the controller.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCameraViewClick();
      }
    });
    target.debugImageView = Utils.findRequiredViewAsType(source, R.id.debugImgView, "field 'debugImageView'", ImageView.class);
    // The manual-entry button has no field, only the click handler manualEntryClick.
    view = Utils.findRequiredView(source, R.id.btn_manual_entry, "method 'manualEntryClick'");
    viewManualEntry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.manualEntryClick();
      }
    });
  }

  @Override
  public void unbind() {
    AddUricCamera2ReadingFragment target = this.target;
    // A second unbind throws here, before the superclass unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textureView = null;
    target.debugImageView = null;

    viewCameraSurface.setOnClickListener(null);
    viewCameraSurface = null;
    viewManualEntry.setOnClickListener(null);
    viewManualEntry = null;

    super.unbind();
  }
}
