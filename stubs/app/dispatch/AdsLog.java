// Stand-in for the Mobile Ads SDK's logger, a library internal this fragment reaches.
package app.dispatch;

import android.util.Log;

public final class AdsLog {
    public static void log(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
