/*
 * Stand-in for the Android part of OpenCV (org.opencv.android), which no registry serves for a
 * desktop JVM: the loader loads the registry's desktop OpenCV (org.openpnp:opencv), and the camera
 * view is a camera device whose frames come from an image file (see JavaCameraView).
 */
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
