// Stand-in for the Meta Audience Network SDK (com.facebook.ads), written for this project from its callers; no registry serves it.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner: loadAd answers on the main looper, filled only while AudienceNetworkAds.fill is set. */
public class AdView extends FrameLayout implements Ad {
    public final String placementId;
    public final AdSize adSize;
    public boolean loaded, destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public LoadConfigBuilder buildLoadAdConfig() { return new LoadConfigBuilder(); }

    public void loadAd(LoadConfig config) {
        final AdListener l = config.listener;
        // Unlike the real SDK, no request is sent; the result depends only on fill, read at call
        // time.
        final boolean filled = AudienceNetworkAds.fill;
        AudienceNetworkAds.post(() -> {
            if (destroyed || l == null) return;
            loaded = filled;
            if (filled) l.onAdLoaded(this);
            else l.onError(this, AdError.NO_FILL);
        });
    }

    @Override
    public String getPlacementId() { return placementId; }

    @Override
    public void destroy() { destroyed = true; }

    public class LoadConfigBuilder {
        private AdListener listener;

        public LoadConfigBuilder withAdListener(AdListener l) {
            listener = l;
            return this;
        }

        public LoadConfig build() { return new LoadConfig(listener); }
    }

    public static class LoadConfig {
        final AdListener listener;

        LoadConfig(AdListener l) { listener = l; }
    }
}
