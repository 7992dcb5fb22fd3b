package com.zendarel.uem.upload;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's network tasks (uploads, configuration) one after another on their own thread.
 */
public final class HttpExecutor {
    private static HttpExecutor instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private HttpExecutor() {
    }

    public static synchronized HttpExecutor getInstance() {
        if (instance == null) {
            instance = new HttpExecutor();
        }
        return instance;
    }

    public final boolean submit(BaseTask task) {
        return TaskExecutor.submit(executor, task);
    }
}
