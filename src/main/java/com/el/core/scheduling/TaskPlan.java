/*
 * Holds one job definition (a plan id, a task class name and a cron expression) together with the
 * ScheduledTask built from them. The static factory is the only way to create one, because the
 * Lombok constructor is private and rejects null for all three strings. schedule wraps a task bean
 * with a CronTrigger, and kill tears that task down.
 */
package com.el.core.scheduling;

import java.util.concurrent.ScheduledExecutorService;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.util.ErrorHandler;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
@Getter
@Setter
@ToString
@EqualsAndHashCode(of = {"planId"})
public class TaskPlan {

    private static final Logger log = LoggerFactory.getLogger(TaskPlan.class);

    // Sole basis of equals and hashCode, so a set holds one plan per id; changing it through the
    // setter after insertion breaks hash lookup.
    @NonNull
    private String planId; // planID

    @NonNull
    private String taskClazz;// tasks Class

    @NonNull
    private String cronPlan;// cron plan

    private volatile ScheduledTask scheduledTask;

    public void schedule(final Runnable taskBean,
                         final ScheduledExecutorService executor,
                         final ErrorHandler errorHandler) {

        // CronTrigger parses cronPlan here, so an invalid expression throws before any task is
        // stored.
        this.scheduledTask = new ScheduledTask(taskBean, new CronTrigger(cronPlan), executor, errorHandler);
        log.info("[CORE-PLAN] plan is scheduled: {}", planId);
    }

    void kill() {
        // 终止任务计划
        if (scheduledTask != null) {
            scheduledTask.kill();
            // Clearing the reference makes a repeated kill do nothing.
            scheduledTask = null;
        }
    }

    public static TaskPlan of(@NonNull final String planId,
                              @NonNull final String taskClazz,
                              @NonNull final String cronPlan) {
        return new TaskPlan(planId, taskClazz, cronPlan);
    }
}
