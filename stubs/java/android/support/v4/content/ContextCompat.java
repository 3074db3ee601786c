/*
 * Stand-in for the Android support library class android.support.v4.content.ContextCompat.
 * Only the members this app calls are present.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    /**
     * Returns the colour of the given colour resource, resolved against the context's theme.
     */
    public static int getColor(Context context, int id) {
        // Needs API 23, unlike the library, which falls back on older versions.
        return context.getColor(id);
    }
}
