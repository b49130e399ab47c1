// Stand-in for the Mobile Ads SDK's ad event listener, a library internal this fragment reaches.
package app.dispatch;

public interface AdEventListener {
    void onEvent(AdEvent event);
}
