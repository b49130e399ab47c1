package fullscreen.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Full screen callback of an AdMob interstitial. A shown ad cannot be shown again, so it is
 * dropped from the cache; a dismissal releases the request (and reloads when repeating), a failed
 * show moves on to the next network.
 */
public class AdmobContentCallback extends FullScreenContentCallback {
    /**
     * Public and set once here; every callback step reads and changes the shared manager's state
     * through it.
     */
    public FullScreenAdManager manager;

    public AdmobContentCallback(FullScreenAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Cleared first, so nothing later in this callback or in a repeat load can reach the spent
        // ad.
        manager.admobAd = null;
        manager.resetShowState();
        // A fresh ad is loaded only when repeating; its result goes to the manager's own load
        // callback.
        if (manager.repeat)
            InterstitialAd.load(manager.host.context, manager.admobAdUnitId, manager.adRequest, manager.admobLoadCallback);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        manager.admobAd = null;
        manager.host.trackEvent("jca", "Show Full Screen Ad", "AdMob Show Failed - " + adError.getMessage());
        // attempt + 1 skips AdMob's place in the network order, and adType keeps the same kind of
        // request.
        manager.showNextAd(manager.attempt + 1, manager.adType);
    }
}
