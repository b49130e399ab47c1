// Stand-in for the Mobile Ads SDK's provider, a library internal this fragment reaches.
package app.dispatch;

public interface ServiceProvider {
    Object get();
}
