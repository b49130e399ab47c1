// Stand-in for the Google Mobile Ads SDK (AdMob), written for this project from its callers; no registry serves it.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

/**
 * load answers on the main looper (after the caller's own statements): an ad while
 * MobileAds.fill is set, otherwise "no fill". show calls onAdShowedFullScreenContent; the ad then
 * stays on screen (in {@link #showing}) until {@link #dismissShown()}. An ad shows once only.
 */
public class InterstitialAd {
    /** The ad on screen, or null. */
    public static InterstitialAd showing;
    public final String adUnitId;
    public FullScreenContentCallback callback;
    public boolean shown;

    InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Context and request go unused and any thread may call; the SDK requires the main thread.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        final boolean filled = MobileAds.fill;
        post(() -> {
            if (filled) callback.onAdLoaded(new InterstitialAd(adUnitId));
            else callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (activity == null) throw new NullPointerException("activity");
        final boolean reused = shown;
        shown = true;
        if (!reused) showing = this;
        post(() -> {
            if (callback == null) return;
            if (reused) callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
            else callback.onAdShowedFullScreenContent();
        });
    }

    /** Closes the ad on screen, as the user would: onAdDismissedFullScreenContent is posted. */
    public static void dismissShown() {
        final InterstitialAd ad = showing;
        showing = null;
        if (ad != null) post(() -> {
            if (ad.callback != null) ad.callback.onAdDismissedFullScreenContent();
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
