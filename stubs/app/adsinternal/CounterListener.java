// Stand-in for the Mobile Ads SDK's counter listener, a library internal this fragment reaches.
package app.adsinternal;

public interface CounterListener {
    void onCountersReported(CounterSnapshot counters);
}
