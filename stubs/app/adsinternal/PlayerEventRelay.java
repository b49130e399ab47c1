// Stand-in for the Mobile Ads SDK's player event relay, a library internal this fragment reaches.
package app.adsinternal;

public class PlayerEventRelay {
    public Object listener;
}
