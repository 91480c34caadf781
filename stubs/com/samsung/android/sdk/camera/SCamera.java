/*
 * Stand-in for the Samsung Camera SDK (see SCaptureResult.java). initialize finds no Samsung
 * device on this machine, so the app takes its camera2 path.
 */
package com.samsung.android.sdk.camera;

import android.content.Context;
import android.os.Build;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SCamera {
    private SCameraManager manager;

    public void initialize(Context context) throws SsdkUnsupportedException {
        if (!"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            throw new SsdkUnsupportedException(Build.MANUFACTURER + " is not supported.",
                    SsdkUnsupportedException.VENDOR_NOT_SUPPORTED);
        }
        throw new SsdkUnsupportedException("The Samsung camera service is not on this device.",
                SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
    }

    public SCameraManager getSCameraManager() {
        if (manager == null) throw new IllegalStateException("SCamera is not initialized.");
        return manager;
    }
}
