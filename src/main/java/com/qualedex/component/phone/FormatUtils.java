package com.qualedex.component.phone;

import java.util.Locale;

public final class FormatUtils {

    /**
     * A number with two decimals ("128" gives "128.00"); text that is not a number comes back as
     * it is.
     */
    public static String formatNumber(String number) {
        try {
            // Locale.US keeps a dot as the separator whatever the device locale. A null number is
            // not caught here: parseDouble throws NullPointerException.
            return String.format(Locale.US, "%.2f", Double.parseDouble(number));
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
