// Stand-in for the Mobile Ads SDK's ad listener binder, a library internal this fragment reaches.
package app.adsinternal;

public class AdListenerBinder {
    public Config config;

    public static class Config {
        public RemoteAdListener listener;
    }
}
