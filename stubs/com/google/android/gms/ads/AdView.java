// Stand-in for the Google Mobile Ads SDK (AdMob), written for this project from its callers; no registry serves it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** A banner: loadAd answers on the main looper, filled only while MobileAds.fill is set. */
public class AdView extends FrameLayout {
    public AdSize adSize;
    public String adUnitId;
    public AdListener listener;
    public boolean loaded, destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) { adSize = size; }

    public void setAdUnitId(String id) { adUnitId = id; }

    public void setAdListener(AdListener l) { listener = l; }

    /**
     * Unlike the SDK, loads without ad size or unit id set.
     */
    public void loadAd(AdRequest request) {
        final boolean filled = MobileAds.fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) return;
            loaded = filled;
            if (filled) listener.onAdLoaded();
            else listener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
        });
    }

    public void destroy() { destroyed = true; }
}
