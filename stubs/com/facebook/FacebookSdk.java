// Stand-in for the Facebook SDK core (analytics), written for this project from its callers. facebook-core is
// served on Maven (checked: 17.0.0), but the loggerImpl field the app calls is private there, the SDK
// needs the Kotlin runtime and sends its events only to Facebook's servers, which can't be reached
// here; so this keeps the logged events for a test to read instead.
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
