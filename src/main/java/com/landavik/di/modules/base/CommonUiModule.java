/*
 * Gives a Translate backed by the graph's Context; the method is static and unscoped, so each
 * injection gets a new one.
 */
package com.landavik.di.modules.base;

import android.content.Context;

import com.landavik.content.base.translate.AndroidTranslate;
import com.landavik.util.Translate;

import dagger.Module;
import dagger.Provides;

@Module
public class CommonUiModule {

    @Provides
    static Translate provideTranslate(Context context) {
        return new AndroidTranslate(context);
    }
}
