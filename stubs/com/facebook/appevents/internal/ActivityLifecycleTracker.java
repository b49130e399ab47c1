// Stand-in for the Facebook SDK core (analytics), written for this project from its callers. facebook-core is
// served on Maven, but only as an AAR whose code cannot run in this build (aapt v1 resources, Kotlin
// runtime, and the loggerImpl the app calls is package-private there), so this keeps the logged
// events for a test to read instead.
package com.facebook.appevents.internal;

import java.util.UUID;

public class ActivityLifecycleTracker {
    private static final UUID SESSION = UUID.randomUUID();

    /**
     * Never null here; the SDK gives null outside a session.
     */
    public static UUID getCurrentSessionGuid() { return SESSION; }
}
