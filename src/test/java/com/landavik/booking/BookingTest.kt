/*
 * Checks what follows a placed booking: the server record, the purchase analytics event, the
 * booked-trip view and the actions under Trip options. The @Before step signs up a verified user,
 * calculates one trip and books it. Every test therefore starts in BOOKED, with email holding that
 * user's address. Tests then tap through the options by their shown labels and check the server
 * log, toasts or the intents the app starts.
 */
package com.landavik.booking

import android.content.Intent
import com.landavik.R
import com.landavik.booking.flowstate.BookingFlow
import com.landavik.booking.form.FORM
import com.landavik.bookingLink
import com.landavik.newPhoneNumber
import com.landavik.serverLog
import com.landavik.shownTexts
import com.landavik.signUp
import com.landavik.tap
import com.landavik.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BookingTest {

    private val screen = BookingScreen(null)
    private lateinit var email: String

    @Before
    fun bookTheCentralStationTrip() {
        // The user is signed up as verified, which BeforeBookingDialogsTest shows is what lets
        // Book go through without the verification dialog.
        email = signUp(newPhoneNumber(), verified = true)
        screen.calculate(bookingLink("59.3303,18.0580", "59.3470,18.0720"))
        tap("Book")
        screen.waitForState(BookingFlow.State.BOOKED)
    }

    @After
    fun close() {
        screen.close()
    }

    @Test
    fun bookingKeepsTheTripOnTheServerAndShowsIt() {
        // The booking line must name this user and both addresses with the pickup's street number.
        // It must also hold the 92.0 SEK price and device data with a correlation id.
        assertTrue(serverLog().any {
            it.startsWith("BOOKING ") && it.contains(" for $email: from Centralplan 15, Stockholm (number 15) to Valhallavägen 79, Stockholm") &&
                it.contains(", 92.0 SEK, device data {\"correlation_id\":")
        })
        // Robolectric's ShadowLog keeps log lines by tag; the purchase event under FA must carry
        // the same amount.
        assertTrue(ShadowLog.getLogsForTag("FA").any { it.msg.startsWith("Logging event: name=purchase,") && it.msg.contains("value=92.0") })
        assertTrue(screen.text(R.id.booking_booked_trip).startsWith("From Centralplan 15, Stockholm\nTo Valhallavägen 79, Stockholm"))
    }

    @Test
    fun bookReturnCalculatesTheWayBack() {
        tap("Trip options")
        tap("Book the return trip")
        screen.waitForText("From Valhallavägen 79, Stockholm")
        assertTrue(shownTexts().contains("To Centralplan 15, Stockholm"))
        // Choosing as soon as possible recalculates the swapped trip.
        tap("As soon as possible")

        screen.waitForState(BookingFlow.State.CONFIRM_BOOKING)
        assertEquals("From Valhallavägen 79, Stockholm", screen.text(R.id.booking_from))
        assertEquals("To Centralplan 15, Stockholm", screen.text(R.id.booking_to))
    }

    @Test
    fun bookLaterCalculatesTheSameTripAtTheChosenTime() {
        tap("Trip options")
        tap("Book this trip again")
        // Choosing Later and confirming the time must give a pre-booking whose pickup line shows a
        // time, for the same pickup.
        tap("Later")
        tap("Pick up then")

        screen.waitForState(BookingFlow.State.CONFIRM_BOOKING)
        assertTrue(FORM.instance().isPreBooking)
        assertTrue(screen.text(R.id.booking_pickup).startsWith("Pickup: "))
        assertEquals("From Centralplan 15, Stockholm", screen.text(R.id.booking_from))
    }

    @Test
    fun emailDetailsSendsThemToTheUsersAddress() {
        tap("Trip options")
        tap("Email the trip details")
        screen.waitForText(email)
        tap("Send")

        // The sending must give both the confirmation toast and a MAIL line in the server log.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Trip details sent to $email" }
        waitUntil { serverLog().any { it.startsWith("MAIL to $email: your trip ") && it.contains("from Centralplan 15, Stockholm") } }
    }

    @Test
    fun callAndCalendarLeaveForTheirApps() {
        // The shadow application records the activities the app starts, so nextStartedActivity
        // gives the dialer and calendar intents in turn.
        val application = shadowOf(RuntimeEnvironment.getApplication())
        tap("Trip options")
        tap("Call support")
        assertEquals("tel:+46101234567", application.nextStartedActivity.dataString)
        tap("Close")

        tap("Add to calendar")
        val calendar = application.nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, calendar.action)
        assertEquals("Taxi with landavik", calendar.getStringExtra("title"))
        // The event location is the pickup street without its number.
        assertEquals("Centralplan", calendar.getStringExtra("eventLocation"))
    }
}
