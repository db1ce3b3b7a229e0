/*
 * Builds one RecaptchaProvider per graph from the application held here and the graph's scope and
 * config. Its lazily started client fetch therefore runs at most once.
 */
package com.landavik.di.modules.base

import com.landavik.LandavikNewApplication
import com.landavik.application.AppConfig
import com.landavik.di.RecaptchaProvider
import dagger.Module
import dagger.Provides
import kotlinx.coroutines.CoroutineScope
import javax.inject.Singleton

@Module
class ReCaptchaModule(private val application: LandavikNewApplication) {

    @Provides
    @Singleton
    fun provideRecaptchaProvider(coroutineScope: CoroutineScope, appConfig: AppConfig): RecaptchaProvider =
        RecaptchaProvider(application, coroutineScope, appConfig)
}
