// Stand-in for the reCAPTCHA Enterprise SDK's client; see Recaptcha.kt.
package com.google.android.recaptcha

import java.security.MessageDigest

class RecaptchaClient internal constructor(private val siteKey: String) {

    /**
     * The token is the hex SHA-256 of "siteKey:action".
     */
    suspend fun execute(action: RecaptchaAction): Result<String> = runCatching {
        MessageDigest.getInstance("SHA-256")
            .digest("$siteKey:${action.action}".toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }
}
