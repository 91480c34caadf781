/*
 * Extends the base binding so one bind call fills both the base overlay fields and this fragment's
 * camera view. It also connects the manual entry button through a debouncing listener that calls
 * manualEntryClick. unbind throws if called twice, clears the camera view field and the button's
 * listener, and then lets the base binding clear its own fields.
 */
package com.zaltevex.uricacid.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltevex.uricacid.R;
import com.zaltevex.uricacid.view.TestStripCameraView;

public class AddUricCameraReadingFragment_ViewBinding extends CameraReadingBaseFragment_ViewBinding {
  /**
   * Null after unbind. Its null state is what rejects a second unbind.
   */
  private AddUricCameraReadingFragment target;

  private View manualEntryButton;

  public AddUricCameraReadingFragment_ViewBinding(final AddUricCameraReadingFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Fails with a descriptive error when the view is missing or is not a TestStripCameraView.
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_surface, "field 'cameraView'", TestStripCameraView.class);
    view = Utils.findRequiredView(source, R.id.btn_manual_entry, "method 'manualEntryClick'");
    manualEntryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manualEntryClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddUricCameraReadingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraView = null;

    manualEntryButton.setOnClickListener(null);
    manualEntryButton = null;

    // Runs last, so the base overlay fields are cleared after this class's fields.
    super.unbind();
  }
}
