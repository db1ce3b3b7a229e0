/*
 * Drives the sign-up step of the start screen under Robolectric. Each test opens StartActivity for
 * an email through open, fills the form with the helpers below and taps by label. It then checks
 * field errors, the terms dialog, the server log, the SMS codes sent to the number and the
 * analytics logs. The controller built in open is the one state shared with close, which tears the
 * activity down after each test.
 */
package com.landavik.start

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.CheckBox
import com.google.android.material.textfield.TextInputLayout
import com.landavik.R
import com.landavik.clientApi
import com.landavik.descendants
import com.landavik.newEmail
import com.landavik.newPhoneNumber
import com.landavik.serverLog
import com.landavik.shownTexts
import com.landavik.signUp
import com.landavik.smsCodes
import com.landavik.tap
import com.landavik.tools.WebViewActivity
import com.landavik.type
import com.landavik.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StartRegisterUserFragmentTest {

    /**
     * Set only by open; close reads it after every test, so a test that never calls open fails
     * there.
     */
    private lateinit var controller: ActivityController<StartActivity>
    private val phoneNumber = newPhoneNumber()
    /**
     * The number typed into the form is its national number with a leading 0, so national number
     * 612345678 is typed as "0612345678".
     */
    private val nationalNumber = "0" + phoneNumber.nationalNumber

    /**
     * onlyPhoneNumber sets the extra that hides all but the phone field; the wait keeps tests off
     * the form until it exists.
     */
    private fun open(email: String, onlyPhoneNumber: Boolean = false) {
        val intent = StartActivity.launchIntent(RuntimeEnvironment.getApplication(), email)
            .putExtra(StartActivity.EXTRA_ONLY_PHONE_NUMBER, onlyPhoneNumber)
        controller = Robolectric.buildActivity(StartActivity::class.java, intent).setup()
        waitUntil { controller.get().findViewById<View?>(R.id.start_register_user_phone) != null }
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    private fun <T : View> view(id: Int): T = controller.get().findViewById(id)

    private fun fill(name: String, password: String, phone: String) {
        type(view(R.id.start_register_user_name_text), name)
        type(view(R.id.start_register_user_password_text), password)
        type(view(R.id.start_register_user_phone), phone)
    }

    private fun error(id: Int) = view<TextInputLayout>(id).error?.toString()

    /**
     * The phone view holds its own error text. EditText and Button extend TextView, so they are
     * left out, and the first visible plain TextView is taken as the error, or null when none
     * shows.
     */
    private fun phoneError(): String? = descendants(view(R.id.start_register_user_phone)).filterIsInstance<TextView>()
        .firstOrNull { it !is EditText && it !is Button && it.visibility == View.VISIBLE }?.text?.toString()

    private fun waitForVerificationScreen() =
        waitUntil { shownTexts().any { it.startsWith("Enter the code we sent by SMS to") } }

    @Test
    fun signUpCreatesTheAccountAndAsksForTheCode() {
        val email = newEmail()
        open(email)
        fill("Ann Lee Berg", "secret123", nationalNumber)
        // Ticking the terms box first lets Next go straight to the request instead of asking for
        // the terms.
        view<CheckBox>(R.id.start_register_user_terms_checkbox).performClick()
        tap("Next")

        waitForVerificationScreen()
        assertTrue(serverLog().contains("USER created $email: Ann Lee Berg"))
        waitUntil { smsCodes(phoneNumber).size == 1 }
    }

    @Test
    fun eachFieldShowsItsErrorUntilItIsValid() {
        open(newEmail())
        view<CheckBox>(R.id.start_register_user_terms_checkbox).performClick()
        tap("Next")
        assertEquals("Required", error(R.id.start_register_user_name_layout))
        assertEquals("At least 8 characters, with a letter and a digit", error(R.id.start_register_user_password_layout))
        assertEquals("Required", phoneError())

        // Each password breaks one rule: "abc1" has 4 characters, "abcdefgh" no digit, "12345678"
        // no letter; the password is the assertion message, so a failure names the one that got
        // through.
        for (password in listOf("abc1", "abcdefgh", "12345678")) {
            fill("Ann", password, "12")
            tap("Next")
            assertEquals(password, "At least 8 characters, with a letter and a digit", error(R.id.start_register_user_password_layout))
        }
        // "Ann" clears the name error, while "12" still fails the phone check with its own
        // message.
        assertNull(error(R.id.start_register_user_name_layout))
        assertEquals("Enter a valid phone number for the chosen country code", phoneError())

        // No tap follows: "abcdefg1", 8 characters with a letter and a digit, and the real number
        // clear their errors as they are typed.
        fill("Ann", "abcdefg1", nationalNumber)
        assertNull(error(R.id.start_register_user_password_layout))
        assertNull(phoneError())
    }

    @Test
    fun theTermsAreAskedForWhenTheBoxIsUnticked() {
        val email = newEmail()
        open(email)
        fill("Ann", "secret123", nationalNumber)
        tap("Next")
        tap("Decline")
        waitUntil { shownTexts().none { it == "Accept" } }
        assertFalse(view<CheckBox>(R.id.start_register_user_terms_checkbox).isChecked)
        assertFalse(serverLog().any { it.startsWith("USER created $email") })

        tap("Next")
        tap("Accept")
        waitForVerificationScreen()
        assertTrue(serverLog().any { it.startsWith("USER created $email") })
    }

    @Test
    fun phoneOnlyModeSavesThePhoneOfTheSignedInUser() {
        // A verified user is signed in first with another number, so the form saves a phone for an
        // existing account.
        signUp(newPhoneNumber(), verified = true)
        open(newEmail(), onlyPhoneNumber = true)
        listOf(R.id.start_register_user_name_layout, R.id.start_register_user_password_layout,
            R.id.start_register_user_terms, R.id.start_register_user_terms_checkbox)
            .forEach { assertEquals(View.GONE, view<View>(it).visibility) }

        type(view(R.id.start_register_user_phone), nationalNumber)
        tap("Next")
        waitForVerificationScreen()
        // The code goes to the number typed here, not to the one the user signed up with.
        waitUntil { smsCodes(phoneNumber).size == 1 }
    }

    @Test
    fun aFailedRequestShowsTheNetworkError() {
        val email = newEmail()
        // Creating the account for this email beforehand makes the app's own create request fail.
        clientApi().createUser(email, "secret123", "Ann", "").blockingAwait()
        open(email)
        fill("Ann", "secret123", nationalNumber)
        view<CheckBox>(R.id.start_register_user_terms_checkbox).performClick()
        tap("Next")

        waitUntil { shownTexts().contains("The request failed. Try again.") }
        assertTrue(view<View>(R.id.start_register_user_next_button).isEnabled)
    }

    @Test
    fun aSaveCutShortByLeavingTheAppCanBeMadeAgainOnReturn() {
        open(newEmail())
        fill("Ann", "secret123", nationalNumber)
        view<CheckBox>(R.id.start_register_user_terms_checkbox).performClick()
        tap("Next")
        // Leaving and returning while the request runs must not leave the button disabled or its
        // spinner showing.
        controller.pause().stop().start().resume()

        assertTrue(view<View>(R.id.start_register_user_next_button).isEnabled)
        assertEquals(View.GONE, view<View>(R.id.start_register_user_next_button_progress).visibility)
    }

    @Test
    fun theLinksOpenTheirPagesAndEveryClientTracksTheTap() {
        open(newEmail())
        tap("the Landavik terms")

        // nextStartedActivity takes the oldest started Intent off Robolectric's queue, so the
        // later call reads the privacy link's Intent, not this one.
        val terms = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, terms.component!!.className)
        assertEquals("http://127.0.0.1:8080/terms", terms.getStringExtra(WebViewActivity.EXTRA_URL))
        assertEquals("Terms of Service", terms.getStringExtra(WebViewActivity.EXTRA_TITLE))
        // The one tap is logged by each analytics client under its own tag; only the server's
        // TRACK line is waited for, the others are checked at once.
        assertTrue(ShadowLog.getLogsForTag("DebugPrintAnalytics").any { it.msg == "Tracking[start__tcs_tap]: { }" })
        assertTrue(ShadowLog.getLogsForTag("FA").any { it.msg.startsWith("Logging event: name=start__tcs_tap,") })
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").any { it.msg.startsWith("Event start__tcs_tap ") })
        waitUntil { serverLog().any { it.startsWith("TRACK event=start__tcs_tap brand=landavik") } }

        tap("Privacy Policy")
        assertEquals("https://policies.google.com/privacy",
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra(WebViewActivity.EXTRA_URL))
    }
}
