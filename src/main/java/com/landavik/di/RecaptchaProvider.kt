package com.landavik.di

import android.app.Application
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaClient
import com.landavik.application.AppConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import timber.log.Timber
import javax.inject.Inject

/**
 * The reCAPTCHA client for the app's site key, fetched once on first use.
 */
class RecaptchaProvider @Inject constructor(
    private val application: Application,
    private val coroutineScope: CoroutineScope,
    private val appConfig: AppConfig
) {
    private val client: Deferred<RecaptchaClient?> by lazy {
        coroutineScope.async(Dispatchers.IO) {
            runCatching { Recaptcha.fetchClient(application, appConfig.reCaptchaKey) }
                .onFailure { Timber.e(it, "No reCAPTCHA client") }
                .getOrNull()
        }
    }

    /**
     * Null when the client could not be fetched.
     */
    suspend fun getClient(): RecaptchaClient? = client.await()
}
