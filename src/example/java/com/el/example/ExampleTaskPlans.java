/*
 * Deploys one heartbeat plan through TaskPlanManager, which creates the task from its class name
 * with a plain BeanFactoryDelegate and starts it at once.
 */
package com.el.example;

import com.el.core.BeanFactoryDelegate;
import com.el.core.scheduling.TaskPlan;
import com.el.core.scheduling.TaskPlanManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * The example's task plans: a heartbeat every five seconds.
 */
@Component
public class ExampleTaskPlans extends TaskPlanManager {

    @Override
    protected BeanFactoryDelegate beanFactoryDelegate() {
        return new BeanFactoryDelegate();
    }

    @Override
    protected Set<TaskPlan> taskPlans() {
        // Six-field Spring cron with seconds first, firing at seconds 0, 5, 10 and so on;
        // Heartbeat must stay public and constructible because it is built by name.
        return new HashSet<>(List.of(TaskPlan.of("heartbeat", Heartbeat.class.getName(), "*/5 * * * * *")));
    }

    @Override
    protected boolean autoStart() {
        return true;
    }

    @Slf4j
    public static class Heartbeat implements Runnable {

        @Override
        public void run() {
            log.info("[EXAMPLE] heartbeat");
        }

    }

}
