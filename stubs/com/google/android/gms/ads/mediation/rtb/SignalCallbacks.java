// Stand-in for the Mobile Ads SDK's signal callbacks, a library internal this fragment reaches.
package com.google.android.gms.ads.mediation.rtb;

import com.google.android.gms.ads.AdError;

public interface SignalCallbacks {
    void onSuccess(String signals);

    void onFailure(AdError adError);

    void onFailure(String message);
}
