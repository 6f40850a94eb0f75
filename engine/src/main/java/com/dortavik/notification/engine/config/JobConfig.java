/*
 * Turns on asynchronous and scheduled execution for the beans scanned from the job package and
 * supplies a thread pool for each. A task executor runs @Async methods, and a separate scheduled
 * pool drives @Scheduled methods.
 */
package com.dortavik.notification.engine.config;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.aop.interceptor.AsyncUncaughtExceptionHandler;
import org.springframework.aop.interceptor.SimpleAsyncUncaughtExceptionHandler;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.AsyncConfigurer;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

@Configuration
@EnableAsync
@EnableScheduling
@ComponentScan(value = {"com.dortavik.notification.engine.job"})
public class JobConfig implements SchedulingConfigurer, AsyncConfigurer {

    @Override
    public Executor getAsyncExecutor() {
        // The pool starts with 50 threads. Because the queue holds 2000 tasks, extra threads up to
        // 1000 are added only once the queue is full.
        ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();
        threadPoolTaskExecutor.setCorePoolSize(50);
        threadPoolTaskExecutor.setMaxPoolSize(1000);
        threadPoolTaskExecutor.setQueueCapacity(2000);
        threadPoolTaskExecutor.setThreadNamePrefix("NotificationSender-");
        // Initialized by hand because this executor is returned directly rather than declared as a
        // bean, so it gets no lifecycle callbacks.
        threadPoolTaskExecutor.initialize();
        return threadPoolTaskExecutor;
    }

    @Override
    public AsyncUncaughtExceptionHandler getAsyncUncaughtExceptionHandler() {
        return new SimpleAsyncUncaughtExceptionHandler();
    }

    @Bean(destroyMethod = "shutdown")
    public ExecutorService taskScheduler() {
        // Ten threads run all scheduled methods, and the bean's shutdown method stops them when
        // the context closes.
        return Executors.newScheduledThreadPool(10);
    }

    @Override
    public void configureTasks(ScheduledTaskRegistrar scheduledTaskRegistrar) {
        scheduledTaskRegistrar.setScheduler(taskScheduler());
    }
}
