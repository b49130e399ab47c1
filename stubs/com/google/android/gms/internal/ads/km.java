// Stand-in for the Mobile Ads SDK's ad view event sink, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

import app.adsinternal.AdViewEvent;

public class km {
    public Listener d;

    public interface Listener {
        void p(AdViewEvent event);
    }
}
