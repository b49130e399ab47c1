// Stand-in for the Meta Audience Network SDK (com.facebook.ads), written for this project from its callers; no registry serves it.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    /** Set by a test: true makes every Audience Network load fill; false (default) answers "no fill". */
    public static boolean fill = false;
    static boolean initialized = false;

    public static boolean isInitialized(Context context) { return initialized; }

    /**
     * Sets the flag at once, whereas the real SDK initializes asynchronously.
     */
    public static void initialize(Context context) { initialized = true; }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
