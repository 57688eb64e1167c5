/*
 * Static helper that bounds a value; the private constructor blocks instances.
 */
package com.bradator.global.widget.observablescrollview;

public final class ScrollUtils {

    private ScrollUtils() {
    }

    /** value limited to [min, max]. */
    public static float clamp(float value, float min, float max) {
        // When min exceeds max, the result is always min: clamp(5, 10, 0) takes Math.min(0, 5) =
        // 0, then Math.max(10, 0) = 10.
        return Math.max(min, Math.min(max, value));
    }
}
