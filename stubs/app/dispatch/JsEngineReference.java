// Stand-in for the Mobile Ads SDK's JS engine reference, a library internal this fragment reaches.
package app.dispatch;

public interface JsEngineReference {
    void reject();
}
