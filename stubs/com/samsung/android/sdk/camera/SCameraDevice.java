/* Stand-in for the Samsung Camera SDK (see SCamera.java): an open camera. */
package com.samsung.android.sdk.camera;

import android.hardware.camera2.CameraAccessException;
import android.os.Handler;
import android.view.Surface;

import java.util.List;

/**
 * Abstract open camera that builds requests and sessions, while StateCallback hears it open,
 * disconnect or fail.
 */
public abstract class SCameraDevice implements AutoCloseable {
    public static final int TEMPLATE_RECORD = 3;

    public abstract SCaptureRequest.Builder createCaptureRequest(int templateType) throws CameraAccessException;

    public abstract void createCaptureSession(List<Surface> outputs, SCameraCaptureSession.StateCallback callback,
                                              Handler handler) throws CameraAccessException;

    @Override
    public abstract void close();

    public abstract static class StateCallback {
        public abstract void onOpened(SCameraDevice camera);

        public abstract void onDisconnected(SCameraDevice camera);

        public abstract void onError(SCameraDevice camera, int error);
    }
}
