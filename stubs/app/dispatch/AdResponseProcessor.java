// Stand-in for the Mobile Ads SDK's ad response processor, a library internal this fragment reaches.
package app.dispatch;

public class AdResponseProcessor {
    public ListenerRegistry listenerRegistry;
}
