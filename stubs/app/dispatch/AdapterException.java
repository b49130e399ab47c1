// Stand-in for the Mobile Ads SDK's adapter exception, a library internal this fragment reaches.
package app.dispatch;

public class AdapterException extends Exception {
    public AdapterException(Throwable cause) {
        super(cause);
    }
}
