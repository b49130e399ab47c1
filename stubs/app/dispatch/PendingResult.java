// Stand-in for the Mobile Ads SDK's pending result, a library internal this fragment reaches.
package app.dispatch;

public class PendingResult {
}
