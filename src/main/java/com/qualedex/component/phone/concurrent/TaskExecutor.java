package com.qualedex.component.phone.concurrent;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.qualedex.component.concurrent.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on background threads and posts work to the main thread.
 */
public final class TaskExecutor {

    /**
     * This cached pool reuses idle threads, starts a new one whenever none is idle, and ends
     * threads left idle for 60 seconds. All of them run at background priority.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(
            new NamedThreadFactory("task", Process.THREAD_PRIORITY_BACKGROUND));

    public static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Always posted, even from the main thread, so it runs after the current message.
     */
    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, int delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
