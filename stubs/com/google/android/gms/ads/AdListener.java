// Stand-in for the Google Mobile Ads SDK (AdMob), written for this project from its callers; no registry serves it.
package com.google.android.gms.ads;

/**
 * The SDK class also has opened, closed, clicked and impression callbacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
