/* Stand-in for the Samsung Camera SDK (see SCamera.java): a capture session. */
package com.samsung.android.sdk.camera;

import android.hardware.camera2.CameraAccessException;
import android.os.Handler;

/**
 * Abstract capture session; StateCallback hears configuration, and CaptureCallback's completion
 * hook does nothing unless overridden.
 */
public abstract class SCameraCaptureSession implements AutoCloseable {
    public abstract int setRepeatingRequest(SCaptureRequest request, CaptureCallback listener, Handler handler)
            throws CameraAccessException;

    @Override
    public abstract void close();

    public abstract static class StateCallback {
        public abstract void onConfigured(SCameraCaptureSession session);

        public abstract void onConfigureFailed(SCameraCaptureSession session);
    }

    public abstract static class CaptureCallback {
        public void onCaptureCompleted(SCameraCaptureSession session, SCaptureRequest request, STotalCaptureResult result) {
        }
    }
}
