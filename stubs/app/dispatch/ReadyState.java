// Stand-in for the Mobile Ads SDK's ready state, a library internal this fragment reaches.
package app.dispatch;

public interface ReadyState {
    boolean isReady();
}
