/*
 * Keeps the application context and one AppConfig in static fields so any code can read settings
 * without passing them around. init must run first: the config and package-name getters
 * dereference those fields and throw NullPointerException before it, while getContext returns
 * null. Later init calls return the first instance and ignore their arguments.
 */
package com.qualedex.component.app;

import android.app.Application;
import android.content.Context;

public final class AppHolder {

    private static Context context;
    private static AppConfig config;
    private static AppHolder instance;

    public static AppHolder init(Application app, AppConfig config) {
        if (instance == null) {
            instance = new AppHolder(app, config);
        }
        return instance;
    }

    /**
     * Stores the application context rather than the Application passed in.
     */
    private AppHolder(Application app, AppConfig config) {
        context = app.getApplicationContext();
        AppHolder.config = config;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isLoggable() {
        return config.getLoggable();
    }

    public static boolean isDebuggable() {
        return config.getDebuggable();
    }

    public static boolean isCacheEnabled() {
        return config.getCacheEnabled();
    }

    public static String getTag() {
        return config.getTag();
    }

    public static String getChannel() {
        return config.getChannel();
    }

    public static String getAppKey() {
        return config.getAppKey();
    }

    public static String getPackageName() {
        return context.getPackageName();
    }
}
