/*
 * Stores and reads string preferences, with edits written in the background.
 */
package com.qualedex.component.phone;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the app's default shared preferences.
 */
public class PreferenceHelper {

    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        // The application context is kept rather than the caller's, so an activity passed in is
        // not held.
        Context app = context.getApplicationContext();
        // The name packageName + "_preferences" is the file the platform uses for default
        // preferences.
        preferences = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper each time; the framework keeps one SharedPreferences per file.
     */
    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public String getStringOrDefault(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes the file in the background, without reporting
        // whether it succeeded.
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
