// Stand-in for the Mobile Ads SDK's string event relay, a library internal this fragment reaches.
package app.adsinternal;

public class StringEventRelay {
    public Receiver receiver;

    public interface Receiver {
        void zza(String value);
    }
}
