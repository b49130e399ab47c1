// Stand-in for the Mobile Ads SDK's signal requester, a library internal this fragment reaches.
package app.dispatch;

import com.google.android.gms.internal.ads.xe;

public interface SignalRequester {
    PendingResult getSignalResponse(xe request);
}
