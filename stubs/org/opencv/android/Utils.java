/* Stand-in for the Android part of OpenCV (see LoaderCallbackInterface.java): Bitmap and Mat copies. */
package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {
    /** An ARGB bitmap into an RGBA Mat of the same size. */
    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[w * h * 4];
        for (int i = 0; i < pixels.length; i++) {
            rgba[i * 4] = (byte) Color.red(pixels[i]);
            rgba[i * 4 + 1] = (byte) Color.green(pixels[i]);
            rgba[i * 4 + 2] = (byte) Color.blue(pixels[i]);
            rgba[i * 4 + 3] = (byte) Color.alpha(pixels[i]);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    /** An RGBA Mat into a bitmap of the same size. */
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int w = mat.cols(), h = mat.rows();
        byte[] rgba = new byte[w * h * 4];
        mat.get(0, 0, rgba);
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.argb(rgba[i * 4 + 3] & 0xff, rgba[i * 4] & 0xff, rgba[i * 4 + 1] & 0xff, rgba[i * 4 + 2] & 0xff);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
