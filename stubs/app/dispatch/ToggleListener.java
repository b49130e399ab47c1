// Stand-in for the Mobile Ads SDK's toggle listener, a library internal this fragment reaches.
package app.dispatch;

public interface ToggleListener {
    void onToggle(boolean enabled);
}
