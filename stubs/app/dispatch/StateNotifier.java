// Stand-in for the Mobile Ads SDK's state notifier, a library internal this fragment reaches.
package app.dispatch;

public abstract class StateNotifier {
    public boolean currentState;

    public abstract void notifyState(boolean state);
}
