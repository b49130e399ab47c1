// Stand-in for WorkManager's SettableFuture, a library internal this fragment reaches.
package events;

public class SingleEvent<V> {
    public V value;
    public Throwable exception;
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
}
