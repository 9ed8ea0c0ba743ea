package com.xiaomi.market.widget;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Utility class to run tasks on a shared fixed thread pool.
 */
public class BackgroundExecutor {
    private static int poolSize = 10;

    /**
     * Ten threads shared across the process; extra tasks wait in the pool's unbounded queue.
     */
    private static ExecutorService executor =
            Executors.newFixedThreadPool(BackgroundExecutor.poolSize);

    /**
     * Execute a task in one of background threads.
     *
     * @param task Task to be executed.
     */
    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
