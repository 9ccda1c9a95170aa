package com.el.core.scheduling;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import org.springframework.scheduling.concurrent.ConcurrentTaskScheduler;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.util.ErrorHandler;

/**
 * A runnable scheduled by its cron trigger on the shared executor; it can be stopped and started
 * again.
 */
public class ScheduledTask {

    private final Runnable task;
    private final CronTrigger trigger;
    private final ConcurrentTaskScheduler scheduler;

    private ScheduledFuture<?> future;

    public ScheduledTask(final Runnable task, final CronTrigger trigger,
                         final ScheduledExecutorService executor, final ErrorHandler errorHandler) {
        this.task = task;
        this.trigger = trigger;
        this.scheduler = new ConcurrentTaskScheduler(executor);
        this.scheduler.setErrorHandler(errorHandler);
    }

    /**
     * Schedules the task, unless it is scheduled already.
     */
    public synchronized void start() {
        if (future == null || future.isDone()) future = scheduler.schedule(task, trigger);
    }

    /**
     * No further runs; a running one finishes.
     */
    public synchronized void stop() {
        if (future != null) future.cancel(false);
    }

    /**
     * No further runs; a running one is interrupted.
     */
    public synchronized void kill() {
        if (future != null) future.cancel(true);
    }

}
