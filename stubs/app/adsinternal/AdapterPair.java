// Stand-in for the Mobile Ads SDK's adapter and listener pair, a library internal this fragment reaches.
package app.adsinternal;

public class AdapterPair {
    public Object adapter;
    public Object listener;
}
