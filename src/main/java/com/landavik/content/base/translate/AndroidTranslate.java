package com.landavik.content.base.translate;

import android.content.Context;

import androidx.annotation.Nullable;

import com.landavik.util.Translate;

/**
 * Reads string resources from the given context; without one (a detached fragment) every text is
 * "".
 */
public class AndroidTranslate implements Translate {

    @Nullable
    private final Context context;

    public AndroidTranslate(@Nullable Context context) {
        this.context = context;
    }

    @Override
    public String fromId(int id, Object... formatArgs) {
        return context == null ? "" : context.getString(id, formatArgs);
    }
}
