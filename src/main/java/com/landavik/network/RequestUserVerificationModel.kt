/*
 * Holds a phone number, reCAPTCHA token and site key for a verification request.
 */
package com.landavik.network

internal data class RequestUserVerificationModel(val phonenumber: String,
                                                 val reCaptchaToken: String,
                                                 val siteKey: String)
