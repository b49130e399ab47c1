// Stand-in for the Mobile Ads SDK's readiness holder, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public class pb {
    public int h;
}
