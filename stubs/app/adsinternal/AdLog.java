// Stand-in for the Mobile Ads SDK's logger, a library internal this fragment reaches.
package app.adsinternal;

import android.util.Log;

public final class AdLog {
    public static void zzd(String message) {
        Log.d("Ads", message);
    }

    public static void zzg(String message, Throwable error) {
        Log.e("Ads", message, error);
    }

    public static void zzj(String message, Throwable error) {
        Log.w("Ads", message, error);
    }

    public static void zzl(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
