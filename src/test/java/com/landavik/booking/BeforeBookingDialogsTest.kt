/*
 * Checks the two dialogs that can come between tapping Book and a placed booking: the street
 * number prompt for a pickup without a number, and the phone verification prompt for an unverified
 * user. Each test signs up a new phone number, calculates a trip through BookingScreen and taps
 * Book. It then either completes or cancels the dialog. Completion is judged by BookingFlow
 * reaching BOOKED and by the server log's BOOKING lines for the user's email. Cancelling must
 * leave the flow in CONFIRM_BOOKING with nothing booked.
 */
package com.landavik.booking

import android.view.View
import android.widget.EditText
import com.landavik.R
import com.landavik.booking.flowstate.BookingFlow
import com.landavik.bookingLink
import com.landavik.content.booking.dialog.StreetNumberDialog
import com.landavik.content.booking.dialog.VerifyPhoneNumberDialog
import com.landavik.newPhoneNumber
import com.landavik.serverLog
import com.landavik.shownTexts
import com.landavik.signUp
import com.landavik.smsCodes
import com.landavik.tap
import com.landavik.waitUntil
import com.landavik.windows
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BeforeBookingDialogsTest {

    /**
     * Opened without a link; each test supplies its own link through calculate.
     */
    private val screen = BookingScreen(null)
    /**
     * The same number is used to sign up and to read the SMS codes sent to it.
     */
    private val phoneNumber = newPhoneNumber()

    @After
    fun close() {
        screen.close()
    }

    /**
     * Dialogs sit in their own windows, so the id is looked up in every window and the first view
     * found wins; first throws if no window holds it.
     */
    private fun field(id: Int) = windows().map { it.findViewById<EditText>(id) }.first { it != null }

    /**
     * Keeps only the server's BOOKING lines for this user's email, so an empty list means nothing
     * was booked for them.
     */
    private fun bookings(email: String) = serverLog().filter { it.startsWith("BOOKING ") && it.contains(" for $email: ") }

    @Test
    fun aPickupWithoutStreetNumberAsksForOne() {
        val email = signUp(phoneNumber, verified = true)
        screen.calculate(bookingLink("59.3326,18.0649", "59.3470,18.0720"))
        tap("Book")
        screen.waitForText("Sergels torg, Stockholm")
        // The dialog's primary button is read once and then checked after each text change to see
        // whether it is enabled.
        val next = windows().map { it.findViewById<View>(R.id.dialog_standard_primary_button) }.first { it != null }

        // A hyphenated value, only spaces and nothing at all must each leave Next disabled; the
        // value is the assertion message, so a failure names it.
        for (invalid in listOf("12-B", "   ", "")) {
            field(R.id.select_streetnumber_text).setText(invalid)
            assertFalse(invalid, next.isEnabled)
        }
        // A number with a space is accepted, and the booking line below expects it sent with the
        // space removed, as 12B.
        field(R.id.select_streetnumber_text).setText("12 B")
        assertTrue(next.isEnabled)
        tap("Next")

        screen.waitForState(BookingFlow.State.BOOKED)
        assertTrue(bookings(email).single().contains("from Sergels torg, Stockholm (number 12B)"))
    }

    @Test
    fun cancellingTheStreetNumberStaysOnTheCalculatedTrip() {
        signUp(phoneNumber, verified = true)
        screen.calculate(bookingLink("59.3326,18.0649", "59.3470,18.0720"))
        tap("Book")
        screen.waitForText("Which street number?")
        (screen.activity.supportFragmentManager.findFragmentByTag(StreetNumberDialog.DIALOG_TAG) as StreetNumberDialog)
            .requireDialog().cancel()

        // The dialog text must be gone before the state is read, so the assertion sees the state
        // after the cancel.
        waitUntil { !shownTexts().contains("Which street number?") }
        assertEquals(BookingFlow.State.CONFIRM_BOOKING, BookingFlow.getInstance().state)
    }

    @Test
    fun anUnverifiedNumberIsVerifiedBeforeTheBooking() {
        val email = signUp(phoneNumber, verified = false)
        screen.calculate(bookingLink("59.3303,18.0580", "59.3470,18.0720"))
        tap("Book")
        screen.waitForText("Verify your phone number")
        waitUntil { smsCodes(phoneNumber).isNotEmpty() }

        val code = smsCodes(phoneNumber).last()
        // Enters a code one above the sent one: adding 1 and taking the remainder by 10 000 keeps
        // it at four digits, so 0042 becomes 0043 and 9999 becomes 0000.
        field(R.id.dialog_verify_user_pincode_view).setText("%04d".format((code.toInt() + 1) % 10_000))
        // A wrong code must put an error on the field while the dialog stays open and no booking
        // is sent.
        waitUntil { field(R.id.dialog_verify_user_pincode_view).error != null }
        assertTrue(shownTexts().contains("Verify your phone number"))
        assertTrue(bookings(email).isEmpty())

        // The right code both verifies the number and lets the booking go through, giving exactly
        // one BOOKING line.
        field(R.id.dialog_verify_user_pincode_view).setText(code)
        screen.waitForState(BookingFlow.State.BOOKED)
        assertEquals(1, bookings(email).size)
    }

    @Test
    fun cancellingTheVerificationStaysOnTheCalculatedTrip() {
        val email = signUp(phoneNumber, verified = false)
        screen.calculate(bookingLink("59.3303,18.0580", "59.3470,18.0720"))
        tap("Book")
        screen.waitForText("Verify your phone number")
        (screen.activity.supportFragmentManager.findFragmentByTag(VerifyPhoneNumberDialog.DIALOG_TAG) as VerifyPhoneNumberDialog)
            .requireDialog().cancel()

        waitUntil { !shownTexts().contains("Verify your phone number") }
        // Cancelling verification must not place the booking in the background either.
        assertEquals(BookingFlow.State.CONFIRM_BOOKING, BookingFlow.getInstance().state)
        assertTrue(bookings(email).isEmpty())
    }
}
