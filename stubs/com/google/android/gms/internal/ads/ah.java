// Stand-in for the Mobile Ads SDK's video player, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

import app.adsinternal.PlayerListener;
import app.adsinternal.VideoViewCallback;

public class ah implements PlayerListener {
    public VideoViewCallback m;
}
