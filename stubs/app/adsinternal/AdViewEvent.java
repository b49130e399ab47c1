// Stand-in for an ad view event of the Mobile Ads SDK, a library internal this fragment reaches.
package app.adsinternal;

public class AdViewEvent {
}
