package com.qualedex.component.widget.observable;

/**
 * Helpers for scroll-driven effects.
 */
public final class ScrollUtils {

    private ScrollUtils() {
    }

    /**
     * Returns value limited to the range [min, max].
     */
    public static float clamp(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }
}
