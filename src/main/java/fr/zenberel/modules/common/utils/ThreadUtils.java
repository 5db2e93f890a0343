/*
 * Runs tasks after a delay on one shared pool of two daemon threads, and posts tasks to the main
 * thread's looper.
 */
package fr.zenberel.modules.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs work off the UI thread, and hands results back to it.
 */
public final class ThreadUtils {

    /**
     * Daemon threads do not keep the process alive on their own. Every pool thread gets the same
     * name, "background".
     */
    private static final ScheduledExecutorService BACKGROUND = Executors.newScheduledThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "background");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadUtils() {
    }

    public static void executeOnBackground(Runnable runnable, long delayMs) {
        // At most two tasks run at once, and later ones wait. A delay of 0 runs the task as soon
        // as a thread is free.
        BACKGROUND.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }

    public static void executeOnUi(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
