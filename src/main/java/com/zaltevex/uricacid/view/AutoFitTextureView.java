package com.zaltevex.uricacid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The surface the camera2 screen shows its preview on.
 */
public class AutoFitTextureView extends TextureView {
    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
