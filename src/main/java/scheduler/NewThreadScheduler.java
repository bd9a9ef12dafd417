/*
 * RxJava Scheduler that hands out NewThreadWorker instances built on its thread factory, either
 * one passed to the constructor or a shared default.
 */
package scheduler;

import io.reactivex.internal.schedulers.NewThreadWorker;
import io.reactivex.internal.schedulers.RxThreadFactory;

import java.util.concurrent.ThreadFactory;

/**
 * Every worker from createWorker() creates its threads with this scheduler's thread factory.
 */
public final class NewThreadScheduler extends io.reactivex.Scheduler {

    private static final RxThreadFactory DEFAULT_THREAD_FACTORY;

    final ThreadFactory threadFactory;

    public NewThreadScheduler() {
        this(DEFAULT_THREAD_FACTORY);
    }

    public NewThreadScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    @Override
    public io.reactivex.Scheduler.Worker createWorker() {
        return new NewThreadWorker(threadFactory);
    }

    static {
        // The priority comes from the system property rx2.newthread-priority, default 5, clamped
        // to 1..10: 15 becomes 10 and 0 becomes 1.
        int priority = Math.max(1, Math.min(10, Integer
                .getInteger("rx2.newthread-priority", Thread.NORM_PRIORITY)));

        DEFAULT_THREAD_FACTORY = new RxThreadFactory("RxNewThreadScheduler", priority);
    }
}
