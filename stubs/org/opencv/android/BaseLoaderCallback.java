/* Stand-in for the Android part of OpenCV (see LoaderCallbackInterface.java). */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {

    public BaseLoaderCallback(Context appContext) {
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) Log.e("OpenCVLoader", "OpenCV could not be loaded: " + status);
    }
}
