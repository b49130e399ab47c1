// Stand-in for the Mobile Ads SDK's remote ad listener, a library internal this fragment reaches.
package app.adsinternal;

public interface RemoteAdListener {
}
