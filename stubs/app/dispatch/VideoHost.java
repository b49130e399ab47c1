// Stand-in for the Mobile Ads SDK's video host, a library internal this fragment reaches.
package app.dispatch;

public class VideoHost {
    public VideoStateListener stateListener;
}
