/*
 * Dagger factory that builds a RecaptchaProvider from an Application, a CoroutineScope and an
 * AppConfig, each taken from its own Provider.
 */
package com.landavik.di;

import android.app.Application;

import com.landavik.application.AppConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class RecaptchaProvider_Factory implements Factory<RecaptchaProvider> {
  private final Provider<Application> applicationProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  private final Provider<AppConfig> appConfigProvider;

  public RecaptchaProvider_Factory(Provider<Application> applicationProvider,
      Provider<CoroutineScope> coroutineScopeProvider, Provider<AppConfig> appConfigProvider) {
    this.applicationProvider = applicationProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.appConfigProvider = appConfigProvider;
  }

  /**
   * Each call asks all three providers and constructs a new RecaptchaProvider; this factory caches
   * nothing.
   */
  @Override
  public RecaptchaProvider get() {
    return newInstance(applicationProvider.get(), coroutineScopeProvider.get(), appConfigProvider.get());
  }

  /**
   * Wraps the providers without calling them; they are first used when get runs.
   */
  public static RecaptchaProvider_Factory create(Provider<Application> applicationProvider,
      Provider<CoroutineScope> coroutineScopeProvider, Provider<AppConfig> appConfigProvider) {
    return new RecaptchaProvider_Factory(applicationProvider, coroutineScopeProvider, appConfigProvider);
  }

  /**
   * Builds an instance straight from ready values, without going through the providers.
   */
  public static RecaptchaProvider newInstance(Application application,
      CoroutineScope coroutineScope, AppConfig appConfig) {
    return new RecaptchaProvider(application, coroutineScope, appConfig);
  }
}
