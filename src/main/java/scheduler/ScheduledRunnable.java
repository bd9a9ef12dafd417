/*
 * Runs a task repeatedly on one ExecutorService: each call runs the task and then submits this
 * same object again, so the task loops back to back until it is disposed or throws. firstFuture
 * holds the future passed to setFirstFuture, and secondFuture holds the latest resubmission.
 * dispose cancels both and marks them DISPOSED.
 */
package scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

final class ScheduledRunnable implements Callable<Void>, io.reactivex.disposables.Disposable {
    static final FutureTask<Void> DISPOSED = new FutureTask<Void>(io.reactivex.internal.functions.Functions.EMPTY_RUNNABLE, null);
    final AtomicReference<Future<?>> firstFuture;
    final AtomicReference<Future<?>> secondFuture;
    final Runnable task;
    Thread runner;
    final ExecutorService executor;

    ScheduledRunnable(Runnable task, ExecutorService executor) {
        this.task = task;
        this.firstFuture = new AtomicReference<>();
        this.secondFuture = new AtomicReference<>();
        this.executor = executor;
    }

    @Override
    public Void call() {
        // Recorded so that cancels made from inside the task do not interrupt its own thread;
        // cleared after each run.
        runner = Thread.currentThread();
        try {
            task.run();
            // If dispose has already run, setSecondFuture cancels the new submission straight away,
            // which ends the loop.
            setSecondFuture(executor.submit(this));
            runner = null;
        } catch (Throwable ex) {
            // A task that throws skips the resubmission, so the loop stops and the error goes to
            // the RxJava global error handler.
            runner = null;
            io.reactivex.plugins.RxJavaPlugins.onError(ex);
        }
        return null;
    }

    void setFirstFuture(Future<?> future) {
        for (;;) {
            Future<?> f = firstFuture.get();
            if (f == DISPOSED) {
                // Disposal already happened, so the supplied future is cancelled instead of
                // stored.
                future.cancel(runner != Thread.currentThread());
                return;
            }
            if (firstFuture.compareAndSet(f, future)) {
                return;
            }
        }
    }

    void setSecondFuture(Future<?> future) {
        for (;;) {
            Future<?> f = secondFuture.get();
            if (f == DISPOSED) {
                future.cancel(runner != Thread.currentThread());
                return;
            }
            // Each successful run replaces the previous resubmission's future with the new one.
            if (secondFuture.compareAndSet(f, future)) {
                return;
            }
        }
    }

    @Override
    public void dispose() {
        // getAndSet makes dispose idempotent. Only the first call sees the real futures, and later calls
        // find DISPOSED.
        Future<?> a = firstFuture.getAndSet(DISPOSED);
        // null means this slot was never set, so there is nothing to cancel.
        if (a != null && a != DISPOSED) {
            a.cancel(runner != Thread.currentThread());
        }
        Future<?> b = secondFuture.getAndSet(DISPOSED);
        if (b != null && b != DISPOSED) {
            b.cancel(runner != Thread.currentThread());
        }
    }

    @Override
    public boolean isDisposed() {
        // Only firstFuture is checked, but dispose always marks both references.
        return firstFuture.get() == DISPOSED;
    }
}
