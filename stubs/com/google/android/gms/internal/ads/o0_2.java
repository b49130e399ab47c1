// Stand-in for the media player's logger, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class o0_2 {
    public static void b(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
