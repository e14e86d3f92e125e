/*
 * Hands each runnable to one shared cached thread pool, which reuses idle threads and adds new
 * ones when all are busy, so tasks can run at the same time.
 */
package tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the UI thread.
 */
public class BackgroundTasks {
    public static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
