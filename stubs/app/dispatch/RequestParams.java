// Stand-in for the Mobile Ads SDK's request parameters, a library internal this fragment reaches.
package app.dispatch;

public class RequestParams {
}
