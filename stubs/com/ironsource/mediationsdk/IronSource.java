// Stand-in for the ironSource mediation SDK, written for this project from its callers; no registry serves it.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * One global interstitial. loadInterstitial answers the listener set at that time on the main
 * looper: ready while {@link #fill} is set, otherwise load failed. showInterstitial uses up the
 * ready ad, calls opened and show succeeded, and keeps it on screen ({@link #showing}) until
 * {@link #dismissShown()}.
 */
public class IronSource {
    public enum AD_UNIT { INTERSTITIAL, BANNER, REWARDED_VIDEO, OFFERWALL }

    /** Set by a test: true makes every ironSource load fill; false (default) answers "no fill". */
    public static boolean fill = false;
    public static String appKey;
    public static boolean interstitialReady, showing, paused;
    private static InterstitialListener listener;
    private static InterstitialListener shownListener;

    /**
     * Only stores the key; the real SDK also initializes the listed ad units.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        IronSource.appKey = appKey;
    }

    public static void setInterstitialListener(InterstitialListener l) { listener = l; }

    public static void loadInterstitial() {
        final InterstitialListener l = listener;
        final boolean filled = fill;
        // Answers from fill as read at this call; the real SDK requests an ad from its networks.
        post(() -> {
            interstitialReady = filled;
            if (l == null) return;
            if (filled) l.onInterstitialAdReady();
            else l.onInterstitialAdLoadFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
        });
    }

    public static boolean isInterstitialReady() { return interstitialReady; }

    public static void showInterstitial(String placementName) {
        final InterstitialListener l = listener;
        final boolean ready = interstitialReady;
        interstitialReady = false;
        if (ready) {
            showing = true;
            shownListener = l;
        }
        post(() -> {
            if (l == null) return;
            if (ready) {
                l.onInterstitialAdOpened();
                l.onInterstitialAdShowSucceeded();
            } else l.onInterstitialAdShowFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
        });
    }

    /** Closes the interstitial on screen, as the user would: onInterstitialAdClosed is posted. */
    public static void dismissShown() {
        final InterstitialListener l = shownListener;
        if (!showing) return;
        showing = false;
        shownListener = null;
        if (l != null) post(l::onInterstitialAdClosed);
    }

    public static void onPause(Activity activity) { paused = true; }

    public static void onResume(Activity activity) { paused = false; }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner, String placementName) {
        final boolean filled = fill;
        post(() -> {
            if (banner.destroyed || banner.listener == null) return;
            banner.loaded = filled;
            if (filled) banner.listener.onBannerAdLoaded();
            else banner.listener.onBannerAdLoadFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) { banner.destroyed = true; }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
