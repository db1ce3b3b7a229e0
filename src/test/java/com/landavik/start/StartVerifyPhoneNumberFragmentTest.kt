/*
 * Covers the SMS verification step: openVerification signs up an unverified user, opens
 * StartActivity in phone-only mode, switches to StartVerifyPhoneNumberFragment and waits for the
 * first code. The tests then type, receive or resend codes and check the next screen and the
 * server log. The last test builds BasePhoneVerificationPresenter by hand and records the calls it
 * makes on its view.
 */
package com.landavik.start

import android.app.Application
import android.widget.EditText
import androidx.lifecycle.SavedStateHandle
import com.landavik.LandavikNewApplication
import com.landavik.R
import com.landavik.application.AppConfig
import com.landavik.clientApi
import com.landavik.deliverSms
import com.landavik.di.DependencyInjector
import com.landavik.di.RecaptchaProvider
import com.landavik.e164
import com.landavik.newPhoneNumber
import com.landavik.serverLog
import com.landavik.shownTexts
import com.landavik.signUp
import com.landavik.smsCodes
import com.landavik.tap
import com.landavik.user.verification.BasePhoneVerificationPresenter
import com.landavik.waitUntil
import kotlinx.coroutines.MainScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class StartVerifyPhoneNumberFragmentTest {

    private val phoneNumber = newPhoneNumber()
    /**
     * Null until openVerification runs; the reCAPTCHA test never sets it, so close uses safe
     * calls.
     */
    private var controller: ActivityController<StartActivity>? = null

    /**
     * The verification screen for a new account's number, as the sign-up step opens it.
     */
    private fun openVerification(): StartActivity {
        val email = signUp(phoneNumber, verified = false)
        val intent = StartActivity.launchIntent(RuntimeEnvironment.getApplication(), email)
            .putExtra(StartActivity.EXTRA_ONLY_PHONE_NUMBER, true)
        val activity = Robolectric.buildActivity(StartActivity::class.java, intent).setup().also { controller = it }.get()
        // The name field exists even though phone-only mode hides it, so the form is laid out
        // before the fragment is replaced.
        waitUntil { activity.findViewById<EditText>(R.id.start_register_user_name_text) != null }
        activity.transitionToFragment(StartVerifyPhoneNumberFragment.newInstance(phoneNumber))
        waitUntil { smsCodes(phoneNumber).isNotEmpty() }
        return activity
    }

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
    }

    private fun StartActivity.pinCode() = findViewById<EditText>(R.id.fragment_verify_phone_pincode)

    @Test
    fun theCodeFromTheSmsVerifiesTheNumberAndLeadsToThePaymentStep() {
        val activity = openVerification()
        // Setting the text is enough: no button is tapped before the payment step appears.
        activity.pinCode().setText(smsCodes(phoneNumber).last())

        waitUntil { shownTexts().contains("Add a payment method") }
        assertTrue(serverLog().any { it.endsWith(" verified ${e164(phoneNumber)}") })
    }

    @Test
    fun aWrongCodeIsMarkedAndTheNumberStaysUnverified() {
        val activity = openVerification()
        // One more than the sent code, wrapped and padded to four digits: "0042" gives "0043",
        // "9999" gives "0000".
        val wrongCode = "%04d".format((smsCodes(phoneNumber).last().toInt() + 1) % 10_000)
        activity.pinCode().setText(wrongCode)

        waitUntil { activity.pinCode().error != null }
        assertEquals("The code is not valid", activity.pinCode().error.toString())
        assertFalse(clientApi().getUser().blockingGet().phoneNumberVerified)
    }

    @Test
    fun sendNewSmsSendsAnother() {
        openVerification()
        tap("Send new SMS")

        // openVerification already waited for the first SMS, so a count of 2 means the tap sent
        // exactly one more.
        waitUntil { smsCodes(phoneNumber).size == 2 }
        waitUntil { ShadowToast.getTextOfLatestToast() == "SMS sent" }
    }

    @Test
    fun theCodeIsTakenFromTheSmsText() {
        openVerification()
        // The code reaches the fragment only inside an SMS text, with nothing typed.
        deliverSms("Your code: ${smsCodes(phoneNumber).last()}")

        waitUntil { shownTexts().contains("Add a payment method") }
        assertTrue(serverLog().any { it.endsWith(" verified ${e164(phoneNumber)}") })
    }

    @Test
    fun aTokenTheServerRefusesShowsTheRecaptchaError() {
        signUp(phoneNumber, verified = false)
        val component = DependencyInjector.appComponent()
        component.userUseCase().refreshUserSingle().blockingGet()
        val application = RuntimeEnvironment.getApplication() as LandavikNewApplication
        // Every setting but the reCAPTCHA key comes from the app's config; the token is the
        // SHA-256 hex of "siteKey:action", so a different key yields a token the server refuses.
        val otherSiteKey = object : AppConfig by component.getAppConfig() {
            override fun getReCaptchaKey() = "another-site-key"
        }
        val scope = MainScope()
        // Only the RecaptchaProvider gets the other key; the presenter itself keeps the app's
        // config.
        val presenter = BasePhoneVerificationPresenter(clientApi(), component.userUseCase(), application, scope,
            RecaptchaProvider(application as Application, scope, otherSiteKey), component.getAppConfig(), SavedStateHandle())
        val calls = mutableListOf<String>()
        // A dynamic proxy implements the view and records each method name; returning null works
        // for Unit and object returns but throws for a primitive return type.
        presenter.attachView(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BasePhoneVerificationPresenter.View::class.java)) { _, method, _ ->
            calls += method.name
            null
        } as BasePhoneVerificationPresenter.View)
        presenter.init(BasePhoneVerificationPresenter.Delegate(), phoneNumber)

        waitUntil { calls.contains("showRecaptchaError") }
        // With the token refused, no SMS goes out for the number.
        assertEquals(emptyList<String>(), smsCodes(phoneNumber))
        presenter.detachView()
    }
}
