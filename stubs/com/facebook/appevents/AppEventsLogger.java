// Stand-in for the Facebook SDK core (analytics), written for this project from its callers. facebook-core is
// served on Maven, but only as an AAR whose code cannot run in this build (aapt v1 resources, Kotlin
// runtime, and the loggerImpl the app calls is package-private there), so this keeps the logged
// events for a test to read instead.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;

public class AppEventsLogger {
    /** The app id last passed to activateApp, or null. */
    public static String activatedAppId;
    public final AppEventsLoggerImpl loggerImpl = new AppEventsLoggerImpl();

    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }

    public static void activateApp(Application application, String applicationId) {
        activatedAppId = applicationId;
    }
}
