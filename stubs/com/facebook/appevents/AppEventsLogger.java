// Stand-in for the Facebook SDK core (analytics), written for this project from its callers. facebook-core is
// served on Maven (checked: 17.0.0), but the loggerImpl field the app calls is private there, the SDK
// needs the Kotlin runtime and sends its events only to Facebook's servers, which can't be reached
// here; so this keeps the logged events for a test to read instead.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;

public class AppEventsLogger {
    /** The app id last passed to activateApp, or null. */
    public static String activatedAppId;
    public final AppEventsLoggerImpl loggerImpl = new AppEventsLoggerImpl();

    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }

    /**
     * Only records it; the SDK also tracks activities.
     */
    public static void activateApp(Application application, String applicationId) {
        activatedAppId = applicationId;
    }
}
