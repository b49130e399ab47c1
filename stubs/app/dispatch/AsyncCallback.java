// Stand-in for the Mobile Ads SDK's future callback, a library internal this fragment reaches.
package app.dispatch;

public interface AsyncCallback {
    void handleResult(Object result);

    void handleFailure(Throwable throwable);
}
