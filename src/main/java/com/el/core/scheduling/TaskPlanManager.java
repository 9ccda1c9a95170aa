/*
 * Runs after the Spring context is refreshed. It asks the subclass for its task plans, builds a
 * scheduled executor, creates each task bean through the bean factory delegate, attaches it to its
 * plan, and can then start them all. startAll, stopAll, start and stop act on each plan's
 * ScheduledTask and need deployment to have run first. destroy kills every plan and shuts the
 * executor down when the context closes.
 */
package com.el.core.scheduling;

import com.el.core.BeanFactoryDelegate;
import com.el.core.OpsError;

import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.scheduling.support.TaskUtils;
import org.springframework.util.ErrorHandler;

/**
 * 功能：监听ApplicationContext的ContextRefreshedEvent事件，部署并调度任务计划。
 * TaskPlanManager.onApplicationEvent()调用时机：
 * 此事件在Context初始化或刷新完成时发布，此时所有Bean已完成依赖注入，可以创建并使用任务Bean。
 */
public abstract class TaskPlanManager
        implements DisposableBean, ApplicationListener<ContextRefreshedEvent> {

    private static final Logger log = LoggerFactory.getLogger(TaskPlanManager.class);

    private ScheduledExecutorService executor;

    private ErrorHandler errorHandler;

    private Set<TaskPlan> taskPlans;

    protected abstract BeanFactoryDelegate beanFactoryDelegate();

    protected abstract Set<TaskPlan> taskPlans();

    protected abstract boolean autoStart();

    @Override
    public void onApplicationEvent(final ContextRefreshedEvent event) {
        // An empty set returns here and leaves the executor and plan set null, which destroy
        // treats as nothing deployed.
        final Set<TaskPlan> taskPlans = taskPlans();
        log.info("[CORE-PLAN] count of tasks in plan is {}", taskPlans.size());
        if (taskPlans.isEmpty()) {
            return;
        }

        this.taskPlans = taskPlans;
        deployPlans(event.getApplicationContext()
                .getAutowireCapableBeanFactory());
    }

    private void deployPlans(final AutowireCapableBeanFactory beanFactory) {
        // 基于JDK并发包
        int cpuCores = Runtime.getRuntime()
                .availableProcessors();
        // Above two cores the pool gets one thread fewer than the cores, so 8 cores give 7
        // threads, while 1 or 2 cores give a single thread. The error handler chosen after that is
        // Spring's handler for repeating tasks, which logs and suppresses errors.
        log.info("[CORE-PLAN] number of cores: {}", cpuCores);

        // use a reasonable size of Executor（CPU Cores - 1）
        this.executor =
                cpuCores > 2 ? Executors.newScheduledThreadPool(cpuCores - 1) : Executors.newSingleThreadScheduledExecutor();

        // 任务异常处理
        this.errorHandler = TaskUtils.getDefaultErrorHandler(
                // repeating task
                true);

        // Each plan gets its own bean. The first failure, such as a bean that is not Runnable or a
        // bad cron expression, is rethrown as OpsError and ends the loop, and plans already
        // scheduled stay in place.
        this.taskPlans.forEach(taskPlan -> {
            try {
                // 创建任务Bean
                final Object taskBean = beanFactoryDelegate().createBean(taskPlan.getTaskClazz(), beanFactory);
                taskPlan.schedule((Runnable) taskBean, this.executor, this.errorHandler);
            } catch (final Throwable ex) {
                throw new OpsError("Task class load failed: " + taskPlan.getTaskClazz() + " - " + ex.getMessage());
            }

        });
        log.info("[CORE-PLAN] tasks are all deployed");

        // 自动启动定时任务
        if (autoStart()) {
            // When autoStart is false, plans are built but not started until startAll or start is
            // called.
            this.startAll();
            log.info("[CORE-PLAN] auto-scheduling is ON");
        } else {
            log.info("[CORE-PLAN] auto-scheduling is OFF");
        }
    }

    public void startAll() {
        // Needs deployPlans to have run, because it reads the plan set and each plan's
        // ScheduledTask.
        this.taskPlans.forEach(taskPlan -> taskPlan.getScheduledTask()
                .start());
        log.info("[CORE-PLAN] all taskPlans are scheduled.");
    }

    public void stopAll() {
        this.taskPlans.forEach(taskPlan -> taskPlan.getScheduledTask()
                .stop());
        log.info("[CORE-PLAN] all taskPlans are stopping.");
    }

    public void stop(final String planId) {
        // An unknown planId matches no plan, so the call does nothing.
        getPlan(planId).ifPresent(taskPlan -> {
            taskPlan.getScheduledTask()
                    .stop();
            log.info("[CORE-PLAN] plan({}) are stopping.", planId);
        });
    }

    public void start(final String planId) {
        getPlan(planId).ifPresent(taskPlan -> {
            taskPlan.getScheduledTask()
                    .start();
            log.info("[CORE-PLAN] plan({}) are scheduled.", planId);
        });
    }

    private Optional<TaskPlan> getPlan(final String planId) {
        // Equality uses planId, so at most one plan matches and findAny returns that plan.
        return this.taskPlans.stream()
                .filter(p -> p.getPlanId()
                        .equals(planId))
                .findAny();
    }

    @Override
    public void destroy() throws Exception {
        // no plans were deployed
        if (this.taskPlans == null || this.executor == null) {
            return;
        }
        // Every plan is killed before the executor shuts down, and the set is then emptied so
        // later lookups find nothing.
        this.taskPlans.forEach(TaskPlan::kill);
        this.taskPlans.clear();
        log.info("[CORE-PLAN] all taskPlans are killed.");

        // shutdown the executor
        this.executor.shutdown();// Initiates an orderly shutdown in which previously submitted tasks are executed,
        // but no new tasks will be accepted
        if (this.executor.isTerminated()) {
            log.info("[CORE-PLAN] task executor is stopped.");
        } else {
            // isTerminated is checked right after shutdown without waiting, so this branch runs
            // whenever a task is still queued or running, and shutdownNow interrupts the workers.
            this.executor.shutdownNow();// Attempts to stop all actively executing tasks
            log.info("[CORE-PLAN] task executor is terminated.");
        }

    }
}
