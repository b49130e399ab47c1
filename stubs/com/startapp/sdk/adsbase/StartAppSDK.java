// Stand-in for the Start.io (StartApp) SDK, written for this project from its callers; no registry serves it.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class StartAppSDK {
    /** Set by a test: true makes every StartApp load fill; false (default) answers "no fill". */
    public static boolean fill = false;
    public static String developerId, appId;
    public static boolean returnAds, initialized;
    /** Last consent given through setUserConsent, or null. */
    public static Boolean consent;

    public static void init(Context context, String developerId, String appId, boolean returnAds) {
        StartAppSDK.developerId = developerId;
        init(context, appId, returnAds);
    }

    /**
     * Only records values; Start.io initializes its SDK here.
     */
    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
        StartAppSDK.returnAds = returnAds;
        initialized = true;
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        consent = enabled;
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
