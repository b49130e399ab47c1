// Stand-in for the Mobile Ads SDK's initialization state, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;

public class s7 {
    public InitializationStatus h;
}
