/*
 * Reads screen size and density from the context's display metrics.
 */
package com.qualedex.component.phone;

import android.content.Context;

/**
 * Screen size and dp conversion.
 */
public final class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 gives 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
