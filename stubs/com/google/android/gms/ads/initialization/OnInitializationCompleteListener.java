// Stand-in for the Mobile Ads SDK's initialization listener, a library internal this fragment reaches.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
