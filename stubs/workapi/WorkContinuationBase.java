// Stand-in for WorkManager's WorkContinuation, a library internal this fragment reaches.
package workapi;

public abstract class WorkContinuationBase {
    public WorkContinuationBase(int flags) {
    }
}
