/*
 * Declares the application-wide Dagger graph: the listed modules supply every binding, and the
 * interface exposes a builder for the activity-level component, members injection for the
 * default-config adapter, and several shared objects that callers can fetch directly from the
 * component. Because the component is @Singleton-scoped, bindings scoped @Singleton in these
 * modules are created once per component instance.
 */
package com.landavik.di.components;

import com.landavik.application.AppConfig;
import com.landavik.application.AppRepository;
import com.landavik.di.DefaultConfigDependencyInjectionAdapter;
import com.landavik.di.modules.base.CommonUiModule;
import com.landavik.di.modules.base.CoroutineModule;
import com.landavik.di.modules.base.ReCaptchaModule;
import com.landavik.di.modules.base.RealAppModule;
import com.landavik.di.modules.base.RealLocationModule;
import com.landavik.di.modules.base.RealNetModule;
import com.landavik.di.modules.base.ViewModelModule;
import com.landavik.network.UserCredentialProvider;
import com.landavik.user.UserUseCase;
import com.landavik.util.Translate;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(
        modules = {
            RealNetModule.class,
            RealAppModule.class,
            CommonUiModule.class,
            ViewModelModule.class,
            RealLocationModule.class,
            CoroutineModule.class,
            ReCaptchaModule.class
        }
)
public interface AppComponent {
    // Returns a builder for the activity-level component, which can use the bindings of this
    // graph.
    ActivityComponent.Builder activityComponent();

    // Members injection: fills the @Inject-annotated members of an adapter that was created
    // outside the graph.
    void inject(DefaultConfigDependencyInjectionAdapter adapter);

    // Provision methods let code that holds the component pull these shared objects without being
    // injected itself.
    AppConfig getAppConfig();
    AppRepository appRepository();
    Translate translate();
    UserCredentialProvider userCredentialsProvider();
    UserUseCase userUseCase();
}
