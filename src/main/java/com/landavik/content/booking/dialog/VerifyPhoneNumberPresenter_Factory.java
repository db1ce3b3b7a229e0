/*
 * Implements Dagger's Factory for VerifyPhoneNumberPresenter, holding one Provider for each
 * constructor dependency. get() asks each of the six providers for a value in constructor order
 * and passes the values to newInstance, which calls the presenter constructor. As a result every
 * get() call builds a new presenter, and this class caches nothing. create wraps the providers in
 * a factory, and newInstance can also be called directly with ready-made dependencies.
 */
package com.landavik.content.booking.dialog;

import android.content.Context;

import com.landavik.application.AppConfig;
import com.landavik.di.RecaptchaProvider;
import com.landavik.network.ClientApi;
import com.landavik.user.UserUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VerifyPhoneNumberPresenter_Factory implements Factory<VerifyPhoneNumberPresenter> {
  private final Provider<ClientApi> clientApiProvider;

  private final Provider<UserUseCase> userUseCaseProvider;

  private final Provider<Context> contextProvider;

  private final Provider<RecaptchaProvider> recaptchaProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  private final Provider<AppConfig> appConfigProvider;

  public VerifyPhoneNumberPresenter_Factory(Provider<ClientApi> clientApiProvider,
      Provider<UserUseCase> userUseCaseProvider, Provider<Context> contextProvider,
      Provider<RecaptchaProvider> recaptchaProvider,
      Provider<CoroutineScope> coroutineScopeProvider, Provider<AppConfig> appConfigProvider) {
    this.clientApiProvider = clientApiProvider;
    this.userUseCaseProvider = userUseCaseProvider;
    this.contextProvider = contextProvider;
    this.recaptchaProvider = recaptchaProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public VerifyPhoneNumberPresenter get() {
    // Provider.get is called on every request, so whether dependencies are shared depends on how
    // each provider is bound, not on this class.
    return newInstance(clientApiProvider.get(), userUseCaseProvider.get(), contextProvider.get(), recaptchaProvider.get(), coroutineScopeProvider.get(), appConfigProvider.get());
  }

  public static VerifyPhoneNumberPresenter_Factory create(
      Provider<ClientApi> clientApiProvider, Provider<UserUseCase> userUseCaseProvider,
      Provider<Context> contextProvider, Provider<RecaptchaProvider> recaptchaProvider,
      Provider<CoroutineScope> coroutineScopeProvider, Provider<AppConfig> appConfigProvider) {
    return new VerifyPhoneNumberPresenter_Factory(clientApiProvider, userUseCaseProvider, contextProvider, recaptchaProvider, coroutineScopeProvider, appConfigProvider);
  }

  public static VerifyPhoneNumberPresenter newInstance(ClientApi clientApi,
      UserUseCase userUseCase, Context context, RecaptchaProvider recaptchaProvider,
      CoroutineScope coroutineScope, AppConfig appConfig) {
    // The argument order must match the parameter order of the VerifyPhoneNumberPresenter
    // constructor.
    return new VerifyPhoneNumberPresenter(clientApi, userUseCase, context, recaptchaProvider, coroutineScope, appConfig);
  }
}
