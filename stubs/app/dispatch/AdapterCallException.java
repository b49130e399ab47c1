// Stand-in for the Mobile Ads SDK's wrapped adapter call failure, a library internal this fragment reaches.
package app.dispatch;

public class AdapterCallException extends Exception {
    public AdapterCallException(Throwable cause) {
        super(cause);
    }
}
