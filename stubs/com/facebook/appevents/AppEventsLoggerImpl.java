// Stand-in for the Facebook SDK core (analytics), written for this project from its callers. facebook-core is
// served on Maven (checked: 17.0.0), but the loggerImpl field the app calls is private there, the SDK
// needs the Kotlin runtime and sends its events only to Facebook's servers, which can't be reached
// here; so this keeps the logged events for a test to read instead.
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
