// Stand-in for the Start.io (StartApp) SDK, written for this project from its callers; no registry serves it.
package com.startapp.sdk.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.startapp.sdk.adsbase.StartAppSDK;

/** A banner: loadAd answers on the main looper, filled only while StartAppSDK.fill is set. */
public class Banner extends FrameLayout {
    public final BannerListener listener;
    public boolean loaded;

    public Banner(Activity activity, BannerListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * Size unused; Start.io sizes its ad request from it.
     */
    public void loadAd(int widthDp, int heightDp) {
        final boolean filled = StartAppSDK.fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = filled;
            if (listener == null) return;
            if (filled) listener.onReceiveAd(this);
            else listener.onFailedToReceiveAd(this);
        });
    }
}
