// Stand-in for the Mobile Ads SDK's response dispatcher, a library internal this fragment reaches.
package app.adsinternal;

import com.google.android.gms.internal.ads.in;

public class ResponseDispatcher {
    public Sink sink;

    public interface Sink {
        void accept(in request);
    }
}
