// Stand-in for the Mobile Ads SDK's gmsg handlers, a library internal this fragment reaches.
package app.adsinternal;

public final class GmsgHandlers {
    public static final Object resultHandler = new Object();
}
