// Stand-in for the Mobile Ads SDK's gmsg host, a library internal this fragment reaches.
package app.adsinternal;

public interface GmsgHost {
    void registerHandler(String path, Object handler);

    void zzi();
}
