// Stand-in for the Facebook SDK core (analytics), written for this project from its callers. facebook-core is
// served on Maven, but only as an AAR whose code cannot run in this build (aapt v1 resources, Kotlin
// runtime, and the loggerImpl the app calls is package-private there), so this keeps the logged
// events for a test to read instead.
package com.facebook.appevents;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppEventsLoggerImpl {
    /** Every logged event: a copy of its parameters plus "_eventName" and "_valueToSum". */
    public static final List<Bundle> events = new ArrayList<>();

    public void logEvent(String eventName, Double valueToSum, Bundle parameters, boolean isImplicitlyLogged, UUID sessionId) {
        Bundle e = parameters == null ? new Bundle() : new Bundle(parameters);
        e.putString("_eventName", eventName);
        if (valueToSum != null) e.putDouble("_valueToSum", valueToSum);
        synchronized (events) {
            events.add(e);
        }
    }
}
