// Stand-in for the Start.io (StartApp) SDK, written for this project from its callers; no registry serves it.
package com.startapp.sdk.adsbase;

import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

/**
 * loadAd answers on the main looper: onReceiveAd while StartAppSDK.fill is set, otherwise
 * onFailedToReceiveAd. showAd uses up the loaded ad, calls adDisplayed and keeps the ad on screen
 * (in {@link #showing}) until {@link #dismissShown()}; with nothing loaded it calls adNotDisplayed.
 */
public class StartAppAd {
    /** The ad on screen, or null. */
    public static StartAppAd showing;
    public static boolean splashDisabled;
    public final Ad ad = new Ad();
    public boolean ready;
    public AdDisplayListener displayListener;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() { splashDisabled = true; }

    public void loadAd() { loadAd(null); }

    public void loadAd(final AdEventListener listener) {
        final boolean filled = StartAppSDK.fill;
        StartAppSDK.post(() -> {
            ready = filled;
            if (listener == null) return;
            if (filled) listener.onReceiveAd(ad);
            else listener.onFailedToReceiveAd(ad);
        });
    }

    public boolean isReady() { return ready; }

    /**
     * Displays nothing, unlike Start.io; a loaded ad is only marked showing until dismissShown.
     */
    public boolean showAd(final AdDisplayListener listener) {
        displayListener = listener;
        final boolean shown = ready;
        ready = false;
        if (shown) showing = this;
        StartAppSDK.post(() -> {
            if (listener == null) return;
            if (shown) listener.adDisplayed(ad);
            else listener.adNotDisplayed(ad);
        });
        return shown;
    }

    /** Closes the ad on screen, as the user would: adHidden is posted. */
    public static void dismissShown() {
        final StartAppAd a = showing;
        showing = null;
        if (a != null && a.displayListener != null)
            StartAppSDK.post(() -> a.displayListener.adHidden(a.ad));
    }
}
