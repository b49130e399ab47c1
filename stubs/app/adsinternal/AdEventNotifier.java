// Stand-in for the Mobile Ads SDK's ad event notifier, a library internal this fragment reaches.
package app.adsinternal;

public interface AdEventNotifier {
    void dispatchEvent(AdEvent event);
}
