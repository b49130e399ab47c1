// Stand-in for the Mobile Ads SDK's named event listener, a library internal this fragment reaches.
package app.adsinternal;

public interface NamedEventListener {
    void onNamedEvent(String name);
}
