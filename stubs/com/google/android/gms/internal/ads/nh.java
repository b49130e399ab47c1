// Stand-in for the Mobile Ads SDK's remote ad host, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

import app.adsinternal.RemoteAdListener;

public interface nh {
    void R2(RemoteAdListener listener);
}
