// Stand-in for the Mobile Ads SDK's future helpers, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.adsinternal.ChainableFuture;

public final class er {
    public static ChainableFuture s(rg future, long timeout, TimeUnit unit, ScheduledExecutorService executor) {
        return future;
    }
}
