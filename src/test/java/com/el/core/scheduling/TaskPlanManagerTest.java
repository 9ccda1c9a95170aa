/*
 * Deploys a one-plan TaskPlanManager in a fresh Spring context and watches a shared counter. The
 * tests check that the plan runs by cron, stops and starts by name or all at once, and stops when
 * the context closes. They also check that without autoStart it waits for startAll, and that an
 * unknown class fails deployment.
 */
package com.el.core.scheduling;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.el.core.BeanFactoryDelegate;
import com.el.core.OpsError;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.Environment;

/**
 * An application's TaskPlanManager, deployed when its context is refreshed.
 */
class TaskPlanManagerTest {

    /**
     * Shared by all tests, so checks compare counts before and after rather than absolute values.
     */
    static final AtomicInteger runs = new AtomicInteger();

    public static class Tick implements Runnable {

        /**
         * Needs an injected Environment, so any run proves the task was created with its
         * dependencies.
         */
        public Tick(Environment injected) {
        }

        @Override
        public void run() {
            runs.incrementAndGet();
        }

    }

    static class Plans extends TaskPlanManager {

        final String taskClass;
        final boolean autoStart;

        Plans(String taskClass, boolean autoStart) {
            this.taskClass = taskClass;
            this.autoStart = autoStart;
        }

        protected BeanFactoryDelegate beanFactoryDelegate() {
            return new BeanFactoryDelegate();
        }

        protected Set<TaskPlan> taskPlans() {
            // Fires every second.
            return new HashSet<>(List.of(TaskPlan.of("tick", taskClass, "* * * * * *")));
        }

        protected boolean autoStart() {
            return autoStart;
        }

    }

    static AnnotationConfigApplicationContext deploy(Plans plans) {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.registerBean(Plans.class, () -> plans);
        context.refresh();
        return context;
    }

    static void assertRuns() throws InterruptedException {
        int before = runs.get();
        // Waits up to 30 × 100 ms = 3 s for at least one new run.
        for (int i = 0; i < 30 && runs.get() == before; i++) Thread.sleep(100);
        assertThat(runs.get()).isGreaterThan(before);
    }

    static void assertIdle() throws InterruptedException {
        // The first pause lets a run already under way finish; the 1.6 s window then exceeds the
        // one-second period, so any live schedule would add a run.
        Thread.sleep(100);
        int before = runs.get();
        Thread.sleep(1600);
        assertEquals(before, runs.get());
    }

    @Test
    void plansRunByCronUntilStoppedAndAgainWhenStarted() throws Exception {
        Plans plans = new Plans(Tick.class.getName(), true);
        AnnotationConfigApplicationContext context = deploy(plans);
        assertRuns();

        // Stopping an unknown name changes nothing, and the plan keeps running.
        plans.stop("unknown");
        assertRuns();
        plans.stop("tick");
        assertIdle();
        plans.start("tick");
        assertRuns();

        plans.stopAll();
        assertIdle();
        plans.startAll();
        assertRuns();

        // Closing the context stops the plans.
        context.close();
        assertIdle();
    }

    @Test
    void withoutAutoStartNothingRunsUntilStartAll() throws Exception {
        Plans plans = new Plans(Tick.class.getName(), false);
        AnnotationConfigApplicationContext context = deploy(plans);
        assertIdle();
        plans.startAll();
        assertRuns();
        context.close();
    }

    @Test
    void taskClassThatCannotBeCreatedStopsDeployment() {
        // The failure is thrown by the context refresh, and its message names the class.
        OpsError error = assertThrows(OpsError.class, () -> deploy(new Plans("com.el.NoSuchTask", true)));
        assertThat(error.getMessage()).contains("com.el.NoSuchTask");
    }

}
