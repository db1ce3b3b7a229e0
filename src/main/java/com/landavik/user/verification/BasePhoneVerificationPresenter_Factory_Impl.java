package com.landavik.user.verification;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

/**
 * The BasePhoneVerificationPresenter.Factory that the graph hands out, written in the style of
 * Dagger's generated code: Dagger does not generate it for the Kotlin assisted factory. Each
 * create() builds a presenter from the graph's providers and the given SavedStateHandle.
 */
public final class BasePhoneVerificationPresenter_Factory_Impl implements BasePhoneVerificationPresenter.Factory {
  private final BasePhoneVerificationPresenter_Factory delegateFactory;

  BasePhoneVerificationPresenter_Factory_Impl(BasePhoneVerificationPresenter_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public BasePhoneVerificationPresenter create(SavedStateHandle savedStateHandle) {
    return delegateFactory.get(savedStateHandle);
  }

  public static Provider<BasePhoneVerificationPresenter.Factory> create(
      BasePhoneVerificationPresenter_Factory delegateFactory) {
    return InstanceFactory.create(new BasePhoneVerificationPresenter_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<BasePhoneVerificationPresenter.Factory> createFactoryProvider(
      BasePhoneVerificationPresenter_Factory delegateFactory) {
    return InstanceFactory.create(new BasePhoneVerificationPresenter_Factory_Impl(delegateFactory));
  }
}
