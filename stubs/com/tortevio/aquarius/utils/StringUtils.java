// Stand-in for the aquarius library (not served by any registry): string helpers the app calls.
package com.tortevio.aquarius.utils;

public final class StringUtils {
    private StringUtils() {
    }

    /** Trimmed text, or null when null or blank. */
    public static String trimToNull(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    public static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
