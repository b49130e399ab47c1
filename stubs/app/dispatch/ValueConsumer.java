// Stand-in for the Mobile Ads SDK's builder consumer, a library internal this fragment reaches.
package app.dispatch;

public interface ValueConsumer {
    void apply(ConfigBuilder builder);
}
