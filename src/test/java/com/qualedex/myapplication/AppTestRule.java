package com.qualedex.myapplication;

import com.qualedex.component.app.AppHolder;
import com.qualedex.component.app.activity.ActivityStackManager;
import com.qualedex.myapplication.manager.FilterMenuCache;
import com.qualedex.myapplication.manager.NotificationHelper;
import com.qualedex.myapplication.manager.UserSession;
import com.qualedex.myapplication.navigation.LocationManager;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import standin.server.StubServer;

/**
 * Starts the stand-in server with its seed data before each test, and afterwards clears the app's
 * singletons. Robolectric keeps static fields from one test to the next, where a real process
 * would start empty, so without this a test would see the previous test's user and caches.
 */
public class AppTestRule extends ExternalResource {

    @Override
    protected void before() {
        StubServer.ensureStarted();
        StubServer.reset();
    }

    @Override
    protected void after() {
        for (Class<?> type : new Class<?>[]{UserSession.class, FilterMenuCache.class, AppSettings.class,
                NotificationHelper.class, LocationManager.class, AppHolder.class,
                type("com.qualedex.component.download.DownloadStore"),
                type("com.qualedex.component.download.DownloadDbHelper")}) {
            for (Field field : type.getDeclaredFields()) {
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
        try {
            Field activities = ActivityStackManager.class.getDeclaredField("activities");
            activities.setAccessible(true);
            ((List<?>) activities.get(ActivityStackManager.getInstance())).clear();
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
