// Stand-in for the Facebook SDK core (analytics), written for this project from its callers. facebook-core is
// served on Maven, but only as an AAR whose code cannot run in this build (aapt v1 resources, Kotlin
// runtime, and the loggerImpl the app calls is package-private there), so this keeps the logged
// events for a test to read instead.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static boolean initialized = false;

    public static boolean isInitialized() { return initialized; }

    public static void sdkInitialize(Context context) {
        if (context == null) throw new IllegalArgumentException("context");
        initialized = true;
    }
}
