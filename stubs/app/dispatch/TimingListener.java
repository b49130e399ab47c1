// Stand-in for the Mobile Ads SDK's timing listener, a library internal this fragment reaches.
package app.dispatch;

public interface TimingListener {
    void logTiming(int code, long startTime, String message);

    void reportProgress(int code, long startTime);
}
