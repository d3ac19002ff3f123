/*
 * Runs tasks on one shared executor with 5 core threads, at most 100 threads and a queue of 10.
 */
package unnamed;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPoolHelper {
    private static int corePoolSize = 5;
    private static int maxPoolSize = 100;
    /**
     * Idle time, in seconds, before threads above the core count end.
     */
    private static int keepAliveSeconds = 10000;
    /**
     * Threads beyond the 5 core ones start only once these 10 slots are full; with 100 threads
     * busy and the queue full, execute rejects the task.
     */
    private static BlockingQueue workQueue = new ArrayBlockingQueue(10);
    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger();

        @Override
        public final Thread newThread(Runnable runnable) {
            return new Thread(runnable, "myThreadPool thread:" + this.threadNumber.getAndIncrement());
        }
    };
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS, workQueue, threadFactory);

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
