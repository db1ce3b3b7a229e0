package com.landavik.di.modules.base

import dagger.Module
import dagger.Provides
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import javax.inject.Singleton

@Module
object CoroutineModule {

    /**
     * The scope of work that outlives a screen, such as fetching the reCAPTCHA client.
     */
    @Provides
    @Singleton
    fun provideCoroutineScope(): CoroutineScope = MainScope()
}
