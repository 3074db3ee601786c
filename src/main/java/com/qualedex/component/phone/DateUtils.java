/*
 * Gives the local time now as text.
 */
package com.qualedex.component.phone;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTime() {
        // A new formatter per call, so no SimpleDateFormat, which is not thread-safe, is shared.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
