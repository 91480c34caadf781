/* Stand-in for the Samsung Camera SDK (see SCamera.java): lists no cameras. */
package com.samsung.android.sdk.camera;

import android.hardware.camera2.CameraAccessException;
import android.os.Handler;

/**
 * No cameras: the list is empty and any id throws, unlike the Samsung SDK.
 */
public class SCameraManager {
    public String[] getCameraIdList() throws CameraAccessException {
        return new String[0];
    }

    public SCameraCharacteristics getCameraCharacteristics(String cameraId) throws CameraAccessException {
        throw new IllegalArgumentException("No camera " + cameraId);
    }

    public void openCamera(String cameraId, SCameraDevice.StateCallback callback, Handler handler)
            throws CameraAccessException {
        throw new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED, "No camera " + cameraId);
    }
}
