// Stand-in for the Mobile Ads SDK's event sink, a library internal this fragment reaches.
package app.dispatch;

import com.google.android.gms.internal.ads.jn;

public interface EventSink {
    void accept(jn eventType, String name);
}
