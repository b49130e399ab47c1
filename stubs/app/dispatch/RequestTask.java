// Stand-in for the Mobile Ads SDK's request task, a library internal this fragment reaches.
package app.dispatch;

public class RequestTask {
}
