package com.landavik.resource;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.landavik.util.Translate;

import java.io.Serializable;

/**
 * A text to show, kept as a string resource with its arguments or as a ready value, and turned
 * into a String only when a Translate is at hand. Instances travel in Bundles.
 */
public final class StringKey implements Serializable {

    private static final long serialVersionUID = 1L;

    @StringRes
    private final int id;
    @Nullable
    private final String value;
    private final StringKey[] args;

    private StringKey(int id, @Nullable String value, StringKey[] args) {
        this.id = id;
        this.value = value;
        this.args = args;
    }

    public static StringKey fromId(@StringRes int id, StringKey... args) {
        return new StringKey(id, null, args);
    }

    /**
     * A null value reads as "".
     */
    public static StringKey fromValue(@Nullable String value) {
        return new StringKey(0, value == null ? "" : value, new StringKey[0]);
    }

    public String toString(Translate translate) {
        if (value != null) {
            return value;
        }
        Object[] formatArgs = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            formatArgs[i] = args[i].toString(translate);
        }
        return translate.fromId(id, formatArgs);
    }
}
