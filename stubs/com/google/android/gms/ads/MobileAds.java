// Stand-in for the Google Mobile Ads SDK (AdMob), written for this project from its callers; no registry serves it.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Set by a test: true makes every AdMob load fill; false (default) answers "no fill". */
    public static boolean fill = false;
    public static boolean initialized = false;

    public static void initialize(Context context) {
        initialized = true;
    }
}
