// Stand-in for the Mobile Ads SDK's future transform, a library internal this fragment reaches.
package app.dispatch;

public interface ValueTransformer {
    Object transform(Object value);
}
