// Stand-in for the Mobile Ads SDK's player listener, a library internal this fragment reaches.
package app.adsinternal;

public interface PlayerListener {
}
