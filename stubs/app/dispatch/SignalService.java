// Stand-in for the Mobile Ads SDK's signal service, a library internal this fragment reaches.
package app.dispatch;

public interface SignalService {
    PendingResult getSignals(Object request);
}
