/*
 * Runs background work on one static cached thread pool whose threads are daemons, so pending work
 * does not keep the JVM alive when it exits. Each submit method returns a Future.
 */
package edu.telravel.designer.shared.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs background work on a shared pool of daemon threads.
 */
public final class TaskExec {

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    /**
     * The counter only numbers thread names (task-exec-1, task-exec-2, ...). A cached pool makes a
     * new thread only when no idle thread is free.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(runnable -> {
        final Thread thread = new Thread(runnable, "task-exec-" + THREAD_COUNT.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    private TaskExec() {
    }

    public static void execute(final Runnable runnable) {
        POOL.execute(runnable);
    }

    public static <T> Future<T> submit(final Callable<T> callable) {
        return POOL.submit(callable);
    }

    /**
     * Wraps the Task in a Callable that returns null, so the Future yields null when done and get
     * reports a failure of run as an ExecutionException.
     */
    public static Future<?> submit(final Task task) {
        return POOL.submit(() -> {
            task.run();
            return null;
        });
    }
}
