/*
 * Makes threads for an executor and names each one after the prefix, a dash and a counter that
 * starts at 0 for each factory (dl-0, dl-1, …), then applies the stored Android priority.
 */
package com.qualedex.component.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * create named Thread that runs with the given priority
 */

public class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCounter = new AtomicInteger();
    private final String namePrefix;
    private final int priority;

    public NamedThreadFactory(String namePrefix, int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {

        final Thread thread = new Thread(r, namePrefix + "-" + threadCounter.getAndIncrement()) {
            @Override
            public void run() {
                // This is set inside run because the call changes the priority of the calling
                // thread, which here is the new thread itself.
                android.os.Process.setThreadPriority(priority);
                super.run();
            }

        };
        return thread;
    }

}
