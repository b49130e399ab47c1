package adsupport;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

import fullscreen.ads.FullScreenAdManager;

/**
 * Display listener for a cached StartApp ad: a dismissal releases the request (and reloads when
 * repeating), a failed display moves on to the next network.
 */
public class StartAppShowListener implements AdDisplayListener {
    public FullScreenAdManager manager;

    public StartAppShowListener(FullScreenAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void adHidden(Ad ad) {
        // The request is released first, then reloaded, so the next show can find a cached ad.
        manager.resetShowState();
        if (manager.repeat) manager.loadStartAppAd();
    }

    @Override
    public void adNotDisplayed(Ad ad) {
        // A failed display counts as a failed attempt, and the next network is tried for the same
        // ad type.
        manager.showNextAd(manager.attempt + 1, manager.adType);
    }

    @Override
    public void adDisplayed(Ad ad) {
    }

    @Override
    public void adClicked(Ad ad) {
    }
}
