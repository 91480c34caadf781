/* Stand-in for Crashlytics (see io/fabric/sdk/android/Kit.java): the crash-report kit. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
