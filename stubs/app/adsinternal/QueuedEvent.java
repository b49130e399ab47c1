// Stand-in for the Mobile Ads SDK's queued event, a library internal this fragment reaches.
package app.adsinternal;

public class QueuedEvent {
}
