package com.qualedex.myapplication;

import com.qualedex.component.app.AppHolder;
import com.qualedex.component.app.activity.ActivityStackManager;
import com.qualedex.myapplication.manager.FilterMenuCache;
import com.qualedex.myapplication.manager.NotificationHelper;
import com.qualedex.myapplication.manager.UserSession;
import com.qualedex.myapplication.navigation.LocationManager;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.CookieHandler;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

import standin.server.StubServer;

/**
 * Starts the stand-in server with its seed data before each test, and afterwards clears the app's
 * singletons. Robolectric keeps static fields from one test to the next, where a real process
 * would start empty, so without this a test would see the previous test's user and caches.
 */
public class AppTestRule extends ExternalResource {

    @Override
    protected void before() {
        // The server must be running before reset can put its seed data back, so each test starts
        // from the same data whatever the previous test changed.
        StubServer.ensureStarted();
        StubServer.reset();
        // Idle TaskExecutor threads end at once, so a live one is always one at work (see settle).
        taskExecutor().setKeepAliveTime(1, TimeUnit.NANOSECONDS);
    }

    @Override
    protected void after() {
        // A NextRequest its test did not use up stays the JVM's cookie handler until this.
        CookieHandler.setDefault(null);
        // Classes whose static references are set to null after each test. The last two are loaded
        // by name, and a name that no longer resolves fails the rule with an AssertionError.
        for (Class<?> type : new Class<?>[]{UserSession.class, FilterMenuCache.class, AppSettings.class,
                NotificationHelper.class, LocationManager.class, AppHolder.class,
                type("com.qualedex.component.download.DownloadStore"),
                type("com.qualedex.component.download.DownloadDbHelper")}) {
            for (Field field : type.getDeclaredFields()) {
                // Static final fields cannot be set this way, and primitive fields cannot take
                // null. Fields of either kind keep their values from one test to the next.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        // This list is cleared rather than nulled, because pendingCalls reads it during the next
        // test. The clear holds the list's own monitor.
        List<?> calls = (List<?>) staticField("com.qualedex.component.http.HttpClient", "calls");
        synchronized (calls) {
            calls.clear();
        }
        try {
            // This removes the previous test's activities, so that getCurrentActivity in the next
            // test does not return one of them.
            Field activities = ActivityStackManager.class.getDeclaredField("activities");
            activities.setAccessible(true);
            ((List<?>) activities.get(ActivityStackManager.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until every HTTP request sent so far has been answered and handled
     * (parsing runs on TaskExecutor's threads, callbacks on the main thread).
     */
    public static void settle() {
        // Twice in a row, with the thread check below.
        final int[] times = {0};
        // Any failed check resets the count to 0, so the state must hold on two checks in a row,
        // at least 10 ms apart. For example, pass, fail, pass, pass returns on the fourth check.
        // The count sits in an array because the lambda can only capture an effectively final
        // variable.
        waitUntil(() -> (times[0] = pendingCalls() == 0 && taskExecutor().getActiveCount() == 0
                && taskExecutor().getQueue().isEmpty() && taskThreadsWaiting()
                && shadowOf(Looper.getMainLooper()).isIdle() ? times[0] + 1 : 0) >= 2);
    }

    /**
     * A task handed to a TaskExecutor thread counts in getActiveCount only once that thread runs,
     * which on a busy machine can take longer than the pause between two checks. With the keep-alive
     * set in before, this sandbox's task threads live only while they work (a new thread is
     * runnable from its start); waiting ones are other sandboxes' idle threads.
     */
    private static boolean taskThreadsWaiting() {
        // This covers every live thread in the JVM, not only this test's.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // A task thread that is RUNNABLE or BLOCKED counts as busy. A thread not yet started
            // is not in the map.
            if (thread.getName().startsWith("task-") && thread.getState() != Thread.State.WAITING
                    && thread.getState() != Thread.State.TIMED_WAITING) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the main looper until the condition holds; fails after 15 seconds.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is on the wall clock, so time the machine spends busy elsewhere also counts
        // against the 15 seconds.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // The looper is idled before each check, so callbacks already posted run first. The
            // condition is always checked at least once, even on a late start.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is tested after the condition, so a condition that comes true at the
            // last check still passes.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The pause gives TaskExecutor's threads time to finish what the looper handed
                // them.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static int pendingCalls() {
        return ((List<?>) staticField("com.qualedex.component.http.HttpClient", "calls")).size();
    }

    private static ThreadPoolExecutor taskExecutor() {
        return (ThreadPoolExecutor) staticField("com.qualedex.component.phone.concurrent.TaskExecutor", "executor");
    }

    /**
     * Reflection failures become AssertionErrors, so a renamed or removed field fails the test
     * instead of being passed on as a checked exception.
     */
    private static Object staticField(String type, String name) {
        try {
            Field field = type(type).getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Class<?> type(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
