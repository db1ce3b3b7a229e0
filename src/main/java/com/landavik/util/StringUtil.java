/*
 * Turns a null string into an empty one, so callers need no null checks.
 */
package com.landavik.util;

import androidx.annotation.Nullable;

public final class StringUtil {

    private StringUtil() {
    }

    public static String emptyIfNull(@Nullable String text) {
        return text == null ? "" : text;
    }
}
