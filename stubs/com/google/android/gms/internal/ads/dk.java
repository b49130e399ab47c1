// Stand-in for the Mobile Ads SDK's payload wrapper, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

import app.ads.AdPayload;

public final class dk {
    public static Object a(AdPayload payload) {
        return payload;
    }
}
