package com.zendarel.uem.upload;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's local tasks (recording, session checks) one after another on a worker thread.
 */
public final class TaskExecutor {
    private static TaskExecutor instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public final boolean submit(final BaseTask task) {
        return submit(executor, task);
    }

    static boolean submit(ExecutorService executor, final BaseTask task) {
        if (task == null) {
            return false;
        }
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.execute();
                    } catch (Exception e) {
                    } finally {
                        task.detach();
                    }
                }
            });
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
