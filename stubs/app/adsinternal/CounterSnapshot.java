// Stand-in for the Mobile Ads SDK's counter snapshot, a library internal this fragment reaches.
package app.adsinternal;

public class CounterSnapshot {
}
