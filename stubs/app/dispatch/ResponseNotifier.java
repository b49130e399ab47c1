// Stand-in for the Mobile Ads SDK's response notifier, a library internal this fragment reaches.
package app.dispatch;

import com.google.android.gms.internal.ads.ri;

public class ResponseNotifier {
    public Listeners listeners;

    public interface Listeners {
        void forEachListener(ri notification);
    }
}
