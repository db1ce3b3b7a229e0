package com.landavik.di.modules.base;

import com.landavik.di.AssistedSavedStateViewModelFactory;
import com.landavik.user.verification.BasePhoneVerificationPresenter;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * The factories of the presenters that live as view models, by presenter class.
 */
@Module
public abstract class ViewModelModule {

    @Binds
    @IntoMap
    @ClassKey(BasePhoneVerificationPresenter.class)
    abstract AssistedSavedStateViewModelFactory<?> bindBasePhoneVerificationPresenterFactory(
            BasePhoneVerificationPresenter.Factory factory);
}
