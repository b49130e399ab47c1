// Stand-in for the Mobile Ads SDK's video state callback, a library internal this fragment reaches.
package app.dispatch;

public interface VideoStateCallback {
    void notifyStateChanged(boolean state, long time);
}
