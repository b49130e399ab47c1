// Stand-in for WorkManager's SettableFuture, a library internal this fragment reaches.
package concurrent;

public class AsyncResult {
    public AsyncResult delegate;

    public boolean setFuture(AsyncResult future) {
        delegate = future;
        return true;
    }
}
