// Stand-in for the Mobile Ads SDK's video player adapter, a library internal this fragment reaches.
package app.adsinternal;

import com.google.android.gms.internal.ads.tg;

public class VideoPlayerAdapter {
    public tg listener;
}
