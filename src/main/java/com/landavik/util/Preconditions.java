/*
 * Throws an IllegalStateException with no message when the condition is false, and returns
 * otherwise.
 */
package com.landavik.util;

public final class Preconditions {

    private Preconditions() {
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
