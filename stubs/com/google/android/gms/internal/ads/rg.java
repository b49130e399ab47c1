// Stand-in for the Mobile Ads SDK's settable future, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

import app.adsinternal.ChainableFuture;

public class rg implements ChainableFuture {
    @Override
    public void zze(Runnable listener, Executor executor) {
    }
}
