// Stand-in for the Mobile Ads SDK's crash reporter, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class me {
    public static me c(Context context, Object versionInfo) {
        return new me();
    }

    public void b(Throwable error, String where) {
    }
}
