/* Stand-in for the Samsung Camera SDK (see SCaptureResult.java). */
package com.samsung.android.sdk.camera;

public class STotalCaptureResult extends SCaptureResult {
}
