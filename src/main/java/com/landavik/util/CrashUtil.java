package com.landavik.util;

import timber.log.Timber;

/**
 * Reports unexpected states and errors through Timber; the app goes on after each report.
 */
public final class CrashUtil {

    private CrashUtil() {
    }

    public static void reportOrCrash(String message, Exception e) {
        Timber.e(e, message);
    }

    public static void reportOrCrash(Throwable throwable) {
        Timber.e(throwable);
    }

    public static void reportBadStateOrCrash(String message) {
        Timber.e(new IllegalStateException(message));
    }

    public static void log(String message) {
        Timber.i(message);
    }
}
