// Stand-in for the Mobile Ads SDK's timing recorder, a library internal this fragment reaches.
package app.dispatch;

public interface TimingRecorder {
    void recordEvent(int code, long duration, String first, String second, String third, String message);

    void recordLatency(int code, long duration);
}
