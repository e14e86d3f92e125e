/*
 * A shared single-thread executor: submitted tasks run one at a time, in submission order.
 */
package tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    public static final Executor executor = Executors.newSingleThreadExecutor();
}
