package com.aq.sdk.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out BaseThreads over one shared pool of daemon threads.
 */
public class ThreadManager {

    private static final AtomicInteger sCount = new AtomicInteger();

    private static final ExecutorService sMaxPriorityPool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "aq-sdk-" + sCount.incrementAndGet());
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.setDaemon(true);
        return thread;
    });

    /**
     * A new BaseThread (so its delay and deliver are its own) on the max-priority pool.
     */
    public static BaseThread getMaxPriority() {
        return new BaseThread(sMaxPriorityPool);
    }
}
