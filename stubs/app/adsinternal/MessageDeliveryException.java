// Stand-in for the media player's message delivery exception, a library internal this fragment reaches.
package app.adsinternal;

public class MessageDeliveryException extends Exception {
}
