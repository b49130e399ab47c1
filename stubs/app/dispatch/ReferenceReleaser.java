// Stand-in for the Mobile Ads SDK's reference releaser, a library internal this fragment reaches.
package app.dispatch;

public interface ReferenceReleaser {
    void releaseReference();
}
