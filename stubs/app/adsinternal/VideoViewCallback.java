// Stand-in for the Mobile Ads SDK's video view callback, a library internal this fragment reaches.
package app.adsinternal;

public interface VideoViewCallback {
    void zzC();
}
