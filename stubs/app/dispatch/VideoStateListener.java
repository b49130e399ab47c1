// Stand-in for the Mobile Ads SDK's video state listener, a library internal this fragment reaches.
package app.dispatch;

public interface VideoStateListener {
    void onStateChanged(boolean state, long time);
}
