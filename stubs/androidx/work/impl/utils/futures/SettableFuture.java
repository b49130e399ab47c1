// Stand-in for WorkManager's SettableFuture (work-runtime is not in the build), a library internal these fragments reach.
package androidx.work.impl.utils.futures;

public class SettableFuture<V> {
    public V value;
    public Throwable exception;
    public SettableFuture<? extends V> delegate;
    public boolean done;

    public synchronized boolean set(V value) {
        if (done) {
            return false;
        }
        this.value = value;
        done = true;
        return true;
    }

    public synchronized boolean setException(Throwable exception) {
        if (done) {
            return false;
        }
        this.exception = exception;
        done = true;
        return true;
    }

    /**
     * Unlike WorkManager's, never completes; always returns true.
     */
    public boolean setFuture(SettableFuture<? extends V> future) {
        delegate = future;
        return true;
    }
}
