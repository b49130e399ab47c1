// Stand-in for the Mobile Ads SDK's internal service locator, a library internal this fragment reaches.
package com.google.android.gms.ads.internal;

import com.google.android.gms.internal.ads.lg;

public final class zzs {
    public static final lg globalState = new lg();

    public static lg zzg() {
        return globalState;
    }

    public static Clock zzj() {
        return System::currentTimeMillis;
    }

    public interface Clock {
        long b();
    }
}
