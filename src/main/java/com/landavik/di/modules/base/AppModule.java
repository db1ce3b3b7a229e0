/*
 * Hands the one application object to the graph under three types, so code asking for Application,
 * Context or the concrete application class gets the same instance.
 */
package com.landavik.di.modules.base;

import android.app.Application;
import android.content.Context;

import com.landavik.LandavikNewApplication;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {

    private final LandavikNewApplication application;

    public AppModule(LandavikNewApplication application) {
        this.application = application;
    }

    @Provides
    LandavikNewApplication provideLandavikNewApplication() {
        return application;
    }

    @Provides
    Application provideApplication() {
        return application;
    }

    @Provides
    Context provideContext() {
        return application;
    }
}
