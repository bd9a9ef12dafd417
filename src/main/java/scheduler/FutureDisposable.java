/*
 * Disposable that keeps the current Future in its own atomic reference and uses two sentinel
 * FutureTasks, FINISHED and DISPOSED, as terminal states compared by identity. setFuture installs
 * a future unless a terminal state is already set. dispose moves to DISPOSED once and cancels
 * whatever future it replaced.
 */
package scheduler;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

abstract class FutureDisposable extends AtomicReference<Future<?>> implements io.reactivex.disposables.Disposable {
    private static final long serialVersionUID = 1811839108042568751L;

    protected static final FutureTask<Void> FINISHED;

    protected static final FutureTask<Void> DISPOSED;

    protected Thread runner;

    protected final Runnable task;

    FutureDisposable(Runnable task) {
        this.task = task;
    }

    public final void setFuture(Future<?> future) {
        for (;;) {
            Future<?> f = get();
            if (f == FINISHED) {
                return;
            }
            if (f == DISPOSED) {
                // Disposal came first, so the late future is cancelled at once; interruption is
                // skipped when the calling thread is the runner, so a task disposing itself is not
                // interrupted.
                future.cancel(runner != Thread.currentThread());
                return;
            }
            if (compareAndSet(f, future)) {
                return;
            }
        }
    }

    @Override
    public final void dispose() {
        Future<?> f = get();
        // Only the thread whose compareAndSet wins cancels the old future; a null slot means
        // nothing was scheduled yet.
        if (f != FINISHED && f != DISPOSED && compareAndSet(f, DISPOSED)) {
            if (f != null) {
                f.cancel(runner != Thread.currentThread());
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        Future<?> f = get();
        return f == FINISHED || f == DISPOSED;
    }

    static {
        FINISHED = new FutureTask<Void>(io.reactivex.internal.functions.Functions.EMPTY_RUNNABLE, null);
        DISPOSED = new FutureTask<Void>(io.reactivex.internal.functions.Functions.EMPTY_RUNNABLE, null);
    }
}
