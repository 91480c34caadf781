/* Stand-in for the Android part of OpenCV (see LoaderCallbackInterface.java). */
package org.opencv.android;

import android.content.Context;

public class OpenCVLoader {
    private static boolean loaded;

    /** Loads the OpenCV native library that the desktop package ships for this machine. */
    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable e) {
                loaded = false;
            }
        }
        return loaded;
    }

    /** There is no OpenCV Manager app to bind to here: the callback hears that loading failed. */
    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        callback.onManagerConnected(LoaderCallbackInterface.INIT_FAILED);
        return false;
    }
}
