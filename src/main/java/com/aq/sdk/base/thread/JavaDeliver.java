package com.aq.sdk.base.thread;

import java.util.concurrent.Executor;

/**
 * Runs each command at once on the thread that hands it over.
 */
public class JavaDeliver implements Executor {

    private static final JavaDeliver sInstance = new JavaDeliver();

    public static JavaDeliver getInstance() {
        return sInstance;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
