/*
 * Runnable that runs under the worker's lock. If the worker's constraints have turned unmet it
 * asks the worker to retry; otherwise it hands the given future to the worker's own future as its
 * outcome.
 */
package app.solmetor;

import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.workers.ConstraintTrackingWorker;

public class ConstraintCheckTask implements Runnable {
    public final ConstraintTrackingWorker worker;
    public final SettableFuture<?> future;

    public ConstraintCheckTask(ConstraintTrackingWorker worker, SettableFuture<?> future) {
        this.worker = worker;
        this.future = future;
    }

    @Override
    public void run() {
        synchronized (worker.mLock) {
            if (worker.mAreConstraintsUnmet) {
                worker.setFutureRetry();
            } else {
                worker.mFuture.setFuture(future);
            }
        }
    }
}
