/*
 * Binds the graph's single ClientApi to a Retrofit implementation. Including BaseNetModule brings
 * in the shared OkHttpClient it is built with, alongside the config and the user's credentials.
 */
package com.landavik.di.modules.base;

import com.landavik.application.AppConfig;
import com.landavik.network.ClientApi;
import com.landavik.network.RetrofitClientApi;
import com.landavik.network.UserCredentialProvider;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;

@Module(includes = BaseNetModule.class)
public class RealNetModule {

    @Provides
    @Singleton
    static ClientApi provideClientApi(AppConfig appConfig, UserCredentialProvider credentialProvider, OkHttpClient okHttpClient) {
        return new RetrofitClientApi(appConfig, credentialProvider, okHttpClient);
    }
}
