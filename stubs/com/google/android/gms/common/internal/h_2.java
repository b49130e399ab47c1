// Stand-in for Play services' preconditions, a library internal this fragment reaches.
package com.google.android.gms.common.internal;

import android.os.Looper;

public final class h_2 {
    public static void d(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
