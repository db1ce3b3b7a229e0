/*
 * Builds a RecaptchaProvider for Dagger by calling the ReCaptchaModule instance with a
 * CoroutineScope and AppConfig taken from their providers. get() resolves both dependencies on
 * every call and returns whatever the module produces, so whether one provider is reused depends
 * on how the component wraps this factory.
 */
package com.landavik.di.modules.base;

import com.landavik.application.AppConfig;
import com.landavik.di.RecaptchaProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class ReCaptchaModule_ProvideRecaptchaProviderFactory implements Factory<RecaptchaProvider> {
  private final ReCaptchaModule module;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  private final Provider<AppConfig> appConfigProvider;

  public ReCaptchaModule_ProvideRecaptchaProviderFactory(ReCaptchaModule module,
      Provider<CoroutineScope> coroutineScopeProvider, Provider<AppConfig> appConfigProvider) {
    this.module = module;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public RecaptchaProvider get() {
    // Dependencies are resolved here rather than in the constructor, so building the factory does
    // not yet require the scope or config to exist.
    return provideRecaptchaProvider(module, coroutineScopeProvider.get(), appConfigProvider.get());
  }

  public static ReCaptchaModule_ProvideRecaptchaProviderFactory create(ReCaptchaModule module,
      Provider<CoroutineScope> coroutineScopeProvider, Provider<AppConfig> appConfigProvider) {
    return new ReCaptchaModule_ProvideRecaptchaProviderFactory(module, coroutineScopeProvider, appConfigProvider);
  }

  /**
   * Static form for callers that already hold the instances; a null result from the module throws
   * instead of being returned.
   */
  public static RecaptchaProvider provideRecaptchaProvider(ReCaptchaModule instance,
      CoroutineScope coroutineScope, AppConfig appConfig) {
    return Preconditions.checkNotNullFromProvides(instance.provideRecaptchaProvider(coroutineScope, appConfig));
  }
}
