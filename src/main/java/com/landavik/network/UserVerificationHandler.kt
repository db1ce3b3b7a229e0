/*
 * Callbacks for verification outcomes: a result, a reCAPTCHA error, an exceeded quota, or an
 * unknown error.
 */
package com.landavik.network

import com.landavik.user.UserVerification

interface UserVerificationHandler {
    fun onResult(userVerification: UserVerification)
    fun onRecaptchaError()
    fun onQuotaExceeded(userVerification: UserVerification)
    fun onUnknownError()
}
