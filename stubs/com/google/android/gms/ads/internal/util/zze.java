// Stand-in for the Mobile Ads SDK's internal logger, a library internal this fragment reaches.
package com.google.android.gms.ads.internal.util;

import android.util.Log;

public final class zze {
    public static void zza(String message) {
        Log.v("Ads", message);
    }

    public static void zzb(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
