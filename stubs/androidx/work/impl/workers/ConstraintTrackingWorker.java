// Stand-in for WorkManager's ConstraintTrackingWorker (work-runtime is not in the build), a library internal this fragment reaches.
package androidx.work.impl.workers;

import androidx.work.impl.utils.futures.SettableFuture;

public class ConstraintTrackingWorker {
    public final Object mLock = new Object();
    public volatile boolean mAreConstraintsUnmet;
    public final SettableFuture<Object> mFuture = new SettableFuture<>();
    public boolean retryRequested;

    /**
     * Unlike WorkManager's, leaves mFuture unset.
     */
    public void setFutureRetry() {
        retryRequested = true;
    }
}
