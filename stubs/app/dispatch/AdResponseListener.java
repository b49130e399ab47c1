// Stand-in for the Mobile Ads SDK's ad response listener, a library internal this fragment reaches.
package app.dispatch;

public interface AdResponseListener {
    void onAdResponse(AdResponse response);
}
