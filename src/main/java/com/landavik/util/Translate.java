/*
 * Looks up a string resource by id and fills in its format arguments.
 */
package com.landavik.util;

import androidx.annotation.StringRes;

public interface Translate {
    String fromId(@StringRes int id, Object... formatArgs);
}
