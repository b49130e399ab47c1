// Stand-in for the Meta Audience Network SDK (com.facebook.ads), written for this project from its callers; no registry serves it.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
