// Stand-in for the reCAPTCHA Enterprise SDK (com.google.android.recaptcha), which no registry
// here serves. It keeps the calls the app makes; a token is derived from the site key and the
// action, and the stand-in API server (stubs/server) checks it the same way.
package com.google.android.recaptcha

import android.app.Application

object Recaptcha {

    /**
     * Fails for a blank site key, as the SDK does for a key it does not know.
     */
    suspend fun fetchClient(application: Application, siteKey: String): RecaptchaClient {
        require(siteKey.isNotBlank()) { "No reCAPTCHA site key" }
        return RecaptchaClient(siteKey)
    }
}
