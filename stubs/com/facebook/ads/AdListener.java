// Stand-in for the Meta Audience Network SDK (com.facebook.ads), written for this project from its callers; no registry serves it.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
