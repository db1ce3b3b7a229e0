/*
 * Adds the application-wide stores on top of AppModule and declares ActivityComponent as a child
 * graph, which makes its Builder injectable. The repository and the config are each made once per
 * graph, and the config reads the device id from the repository when it is first built.
 */
package com.landavik.di.modules.base;

import com.landavik.LandavikNewApplication;
import com.landavik.application.AndroidAppConfig;
import com.landavik.application.AppConfig;
import com.landavik.application.AppRepository;
import com.landavik.application.SharedPreferencesAppRepository;
import com.landavik.di.components.ActivityComponent;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module(includes = AppModule.class, subcomponents = ActivityComponent.class)
public class RealAppModule {

    private final LandavikNewApplication application;

    public RealAppModule(LandavikNewApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    AppRepository provideAppRepository() {
        return new SharedPreferencesAppRepository(application);
    }

    @Provides
    @Singleton
    AppConfig provideAppConfig(AppRepository appRepository) {
        return new AndroidAppConfig(application, appRepository.getUniqueDeviceId());
    }
}
