/*
 * Matches whole strings against a mobile-number pattern and an email pattern.
 */
package com.qualedex.component.phone;

import java.util.regex.Pattern;

public final class Validator {

    /**
     * 11 digits starting with 1, e.g. 13812345678.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isMobile(String text) {
        return MOBILE.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return EMAIL.matcher(text).matches();
    }
}
