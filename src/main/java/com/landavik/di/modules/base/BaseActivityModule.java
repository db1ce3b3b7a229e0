/*
 * Supplies the activity-bound objects of an activity graph from the activity given to the
 * constructor. No scope is set, so each injection gets a new object.
 */
package com.landavik.di.modules.base;

import androidx.appcompat.app.AppCompatActivity;

import com.landavik.navigation.IntentNavigator;
import com.landavik.navigation.Navigator;
import com.landavik.network.ClientApi;
import com.landavik.payment.braintree.BraintreeUseCase;
import com.landavik.payment.braintree.BraintreeUseCaseImpl;

import dagger.Module;
import dagger.Provides;

@Module
public class BaseActivityModule {

    private final AppCompatActivity activity;

    public BaseActivityModule(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Provides
    Navigator provideNavigator() {
        return new IntentNavigator(activity);
    }

    @Provides
    BraintreeUseCase provideBraintreeUseCase(ClientApi clientApi) {
        return new BraintreeUseCaseImpl(activity, clientApi);
    }
}
