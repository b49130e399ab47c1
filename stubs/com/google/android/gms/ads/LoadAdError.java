// Stand-in for the Google Mobile Ads SDK (AdMob), written for this project from its callers; no registry serves it.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
