// Stand-in for WorkManager's ConstraintTrackingWorker (work-runtime is not in the build), a library internal this fragment reaches.
package androidx.work.impl.workers;

import concurrent.AsyncResult;

public class ConstraintTrackingWorker {
    public final Object mLock = new Object();
    public volatile boolean mAreConstraintsUnmet;
    public final AsyncResult mFuture = new AsyncResult();
    public boolean retryRequested;

    public void setFutureRetry() {
        retryRequested = true;
    }
}
