// Stand-in for the reCAPTCHA Enterprise SDK's action; see Recaptcha.kt.
package com.google.android.recaptcha

class RecaptchaAction private constructor(val action: String) {
    companion object {
        fun custom(customAction: String) = RecaptchaAction(customAction)
    }
}
