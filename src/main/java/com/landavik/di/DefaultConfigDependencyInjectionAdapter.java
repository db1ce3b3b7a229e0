/*
 * Builds the application-wide Dagger component from four modules tied to the application. It then
 * injects itself so it holds a provider of activity-component builders. createAppComponent must
 * run first: before it, getAppComponent returns null and createActivityComponent fails on the null
 * provider.
 */
package com.landavik.di;

import androidx.appcompat.app.AppCompatActivity;

import com.landavik.LandavikNewApplication;
import com.landavik.di.components.ActivityComponent;
import com.landavik.di.components.AppComponent;
import com.landavik.di.components.DaggerAppComponent;
import com.landavik.di.modules.base.AppModule;
import com.landavik.di.modules.base.BaseActivityModule;
import com.landavik.di.modules.base.BaseNetModule;
import com.landavik.di.modules.base.ReCaptchaModule;
import com.landavik.di.modules.base.RealAppModule;

import javax.inject.Inject;
import javax.inject.Provider;

public class DefaultConfigDependencyInjectionAdapter implements DependencyInjector.Adapter {

    private AppComponent appComponent;

    @Inject
    Provider<ActivityComponent.Builder> activityComponentBuilderProvider;

    @Override
    public void createAppComponent(LandavikNewApplication landavikNewApplication) {
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(landavikNewApplication))
                .realAppModule(new RealAppModule(landavikNewApplication))
                .baseNetModule(new BaseNetModule())
                .reCaptchaModule(new ReCaptchaModule(landavikNewApplication))
                .build();
        // This injection fills activityComponentBuilderProvider; without it the field stays null.
        appComponent.inject(this);
    }

    @Override
    public ActivityComponent createActivityComponent(AppCompatActivity appCompatActivity) {
        // Each call takes a builder from the provider and adds a module for the given activity, so
        // every activity gets its own component.
        return activityComponentBuilderProvider.get()
                .activityModule(new BaseActivityModule(appCompatActivity))
                .build();
    }

    @Override
    public AppComponent getAppComponent() {
        return appComponent;
    }
}
