// Stand-in for the Mobile Ads SDK's ad host, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public interface jh {
    void k();

    nh zzh();

    void R(zl host);
}
