package com.qualedex.component.log;

import android.util.Log;

import com.qualedex.component.app.AppHolder;

/**
 * Log facade over android.util.Log; nothing is written unless the app config is loggable.
 */
public final class Logger {

    public static void debug(String tag, String msg) {
        // Asked on every call. The message string is built by the caller even when nothing is
        // logged.
        if (AppHolder.isLoggable()) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (AppHolder.isLoggable()) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (AppHolder.isLoggable()) {
            Log.e(tag, msg);
        }
    }

    /**
     * Logs the page that came to the front under the app's own tag, so the page flow can be
     * followed in one place.
     */
    public static void onResume(String page) {
        if (AppHolder.isLoggable()) {
            Log.i(AppHolder.getTag(), "resume " + page);
        }
    }
}
