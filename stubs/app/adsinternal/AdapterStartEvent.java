// Stand-in for the Mobile Ads SDK's adapter start event, a library internal this fragment reaches.
package app.adsinternal;

public class AdapterStartEvent {
    public final String adapterName;
    public final int state;

    public AdapterStartEvent(String adapterName, int state) {
        this.adapterName = adapterName;
        this.state = state;
    }
}
