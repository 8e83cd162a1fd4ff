/*
 * Runs a Callable on the given executor and routes its outcome to the deliver executor. setDelay
 * and setDeliver must come before async to matter, because each async call copies both when it is
 * made. A delay set once stays for every later call on the same instance.
 */
package com.aq.sdk.base.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on an executor, after an optional delay, and hands the result to the deliver
 * (JavaDeliver unless set: the worker thread itself).
 */
public class BaseThread {

    private final Executor executor;
    private Executor deliver = JavaDeliver.getInstance();
    private long delayMillis;

    public BaseThread(Executor executor) {
        this.executor = executor;
    }

    public void setDelay(long delay, TimeUnit unit) {
        this.delayMillis = unit.toMillis(delay);
    }

    public void setDeliver(Executor deliver) {
        this.deliver = deliver;
    }

    public <T> void async(final Callable<T> callable, final AsyncCallback<T> callback) {
        // Copied now, so a later setDelay or setDeliver leaves work that is already queued
        // unchanged.
        final long delay = delayMillis;
        final Executor out = deliver;
        executor.execute(() -> {
            T result;
            try {
                if (delay > 0) {
                    Thread.sleep(delay);
                }
                result = callable.call();
            } catch (final Throwable t) {
                out.execute(() -> callback.onFailed(t));
                return;
            }
            final T value = result;
            out.execute(() -> callback.onSuccess(value));
        });
    }
}
