// Stand-in for the Meta Audience Network SDK (com.facebook.ads), written for this project from its callers; no registry serves it.
package com.facebook.ads;

import android.content.Context;

/**
 * loadAd answers on the main looper: onAdLoaded while AudienceNetworkAds.fill is set, otherwise
 * onError(NO_FILL). show() uses up the loaded ad, calls onInterstitialDisplayed and keeps the ad
 * on screen (in {@link #showing}) until {@link #dismissShown()}.
 */
public class InterstitialAd implements Ad {
    /** The ad on screen, or null. */
    public static InterstitialAd showing;
    public final String placementId;
    public InterstitialAdListener listener;
    public boolean loaded, destroyed;

    /**
     * Context goes unused here, unlike the SDK.
     */
    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadConfigBuilder buildLoadAdConfig() { return new LoadConfigBuilder(); }

    /**
     * Unlike the SDK, nothing is requested; the fill flag is read now, not when the answer runs.
     */
    public void loadAd(LoadConfig config) {
        if (destroyed) throw new IllegalStateException("Ad already destroyed");
        listener = config.listener;
        final InterstitialAdListener l = listener;
        final boolean filled = AudienceNetworkAds.fill;
        AudienceNetworkAds.post(() -> {
            if (destroyed || l == null) return;
            loaded = filled;
            if (filled) l.onAdLoaded(this);
            else l.onError(this, AdError.NO_FILL);
        });
    }

    public boolean isAdLoaded() { return loaded && !destroyed; }

    public boolean show() {
        if (!isAdLoaded()) return false;
        loaded = false;
        showing = this;
        final InterstitialAdListener l = listener;
        AudienceNetworkAds.post(() -> { if (l != null) l.onInterstitialDisplayed(this); });
        return true;
    }

    /** Closes the ad on screen, as the user would: onInterstitialDismissed is posted. */
    public static void dismissShown() {
        final InterstitialAd ad = showing;
        showing = null;
        if (ad != null && ad.listener != null)
            AudienceNetworkAds.post(() -> ad.listener.onInterstitialDismissed(ad));
    }

    @Override
    public String getPlacementId() { return placementId; }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public class LoadConfigBuilder {
        private InterstitialAdListener listener;

        public LoadConfigBuilder withAdListener(InterstitialAdListener l) {
            listener = l;
            return this;
        }

        public LoadConfig build() { return new LoadConfig(listener); }
    }

    public static class LoadConfig {
        final InterstitialAdListener listener;

        LoadConfig(InterstitialAdListener l) { listener = l; }
    }
}
