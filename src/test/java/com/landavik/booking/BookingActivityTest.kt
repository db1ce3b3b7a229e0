/*
 * Drives BookingActivity through BookingScreen to check how a calculated trip is shown and how
 * refusals and unsuitable pickup times are handled. Tests enter either through a booking link or
 * by calling the activity's dialog callbacks directly with a hand-built BookTripDescription.
 * Results are read from the BookingFlow singleton's state, the texts shown, the FORM singleton and
 * the latest toast. The "Good to know" modal is expected only for some pickups and at most once a
 * day. Tests that may meet it therefore wait for either it or CONFIRM_BOOKING and dismiss it if it
 * shows.
 */
package com.landavik.booking

import android.net.Uri
import com.landavik.R
import com.landavik.booking.flowstate.BookingFlow
import com.landavik.booking.form.FORM
import com.landavik.booking.models.TripProduct
import com.landavik.booking.trip.TripId
import com.landavik.bookingLink
import com.landavik.content.booking.dialog.BookTripDescription
import com.landavik.fleet.Product
import com.landavik.fleet.SubProduct
import com.landavik.location.Coordinate
import com.landavik.models.address.StreetLocationArea
import com.landavik.newPhoneNumber
import com.landavik.serverLog
import com.landavik.shownTexts
import com.landavik.signUp
import com.landavik.tap
import com.landavik.waitUntil
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BookingActivityTest {

    private val screen = BookingScreen(null)
    /**
     * Its pickup is expected to show the info modal on its first use of the day, and its trip to
     * give the addresses and price checked below.
     */
    private val centralStation = bookingLink("59.3303,18.0580", "59.3470,18.0720")

    @After
    fun close() {
        screen.close()
    }

    @Test
    fun aBookingLinkLeadsToTheCalculatedTrip() {
        screen.openLink(centralStation)
        // The first opening of this pickup shows the info modal before the trip.
        screen.waitForText("Good to know")
        tap("OK")

        screen.waitForState(BookingFlow.State.CONFIRM_BOOKING)
        // The product title is filled after the state change, so it is awaited before the other
        // views are read.
        waitUntil { screen.text(R.id.booking_product_title) == "Taxi" }
        assertEquals("From Centralplan 15, Stockholm", screen.text(R.id.booking_from))
        assertEquals("To Valhallavägen 79, Stockholm", screen.text(R.id.booking_to))
        assertEquals("Price: 92.00 SEK", screen.text(R.id.booking_price))
        assertEquals("Pickup: as soon as possible", screen.text(R.id.booking_pickup))
        assertEquals("A car can be there in 2 min", screen.text(R.id.booking_eta))
        assertEquals("Up to 4 passengers", screen.text(R.id.booking_product_description))
    }

    @Test
    fun eachRefusalShowsItsDialogAndItsDismissalGoesBackToTheMap() {
        val refusals = mapOf(
            bookingLink("59.3303,18.0580", "59.3303,18.0580") to "The pickup and the destination are the same place.",
            bookingLink("59.3303,18.0580", "55.6050,13.0038") to "landavik does not drive to this location yet.",
            bookingLink("59.3303,18.0580", "57.6390,18.2948") to "No route could be found between these addresses.",
            bookingLink("59.3303,18.0580", "59.8586,17.6389") to "The trip is too long to be booked in the app."
        )
        // After each message is dismissed the flow must be back at FROM_MAP, so every link starts
        // from the map.
        for ((link, message) in refusals) {
            screen.openLink(link)
            screen.waitForText(message)
            tap("OK")
            screen.waitForState(BookingFlow.State.FROM_MAP)
        }
    }

    /**
     * A trip at a chosen time, as the trip options book it.
     */
    private fun calculateAt(time: DateTime) {
        // A route of two named areas with no product set.
        val trip = BookTripDescription.builder()
            .setTripRoute(ImmutableTripRoute.create(StreetLocationArea("A", Coordinate.parse("59.3303,18.0580")),
                StreetLocationArea("B", Coordinate.parse("59.3470,18.0720")), null))
            .build()
        // The picker is shown for this trip first, and the chosen time is then fed straight to the
        // activity's callback as a pickup time.
        screen.activity.showDateTimePickerDialog(TripId.create("1"), trip)
        screen.activity.onDateTimeDialogTimeSelected(time, BookingTimeType.Pickup)
    }

    @Test
    fun aTripWhoseRegionCannotBeFetchedShowsAnErrorAndItsDismissalGoesBackToTheMap() {
        // Unlike calculateAt, this trip carries a product, and its pickup is one whose region
        // lookup the test expects to fail with the server error message.
        val trip = BookTripDescription.builder()
            .setTripRoute(ImmutableTripRoute.create(StreetLocationArea("A", Coordinate.parse("55.6050,13.0038")),
                StreetLocationArea("B", Coordinate.parse("59.3470,18.0720")), null))
            .setProduct(TripProduct(Product("TAXI", emptyList()), SubProduct("TAXI_DEFAULT", emptyList()), emptyList()))
            .build()
        // Calls the trip dialog's Next callback directly, without showing the dialog.
        screen.activity.onBookTripDialogNextClicked(TripId.create("1"), trip)
        screen.waitForText("The server could not handle the request. Try again later.")
        tap("OK")
        screen.waitForState(BookingFlow.State.FROM_MAP)
    }

    @Test
    fun aTimeTooFarAheadOffersTheLatestOne() {
        // Forty days ahead is beyond the latest bookable time; the offered time is only checked to
        // be more than 29 days from now.
        calculateAt(DateTime.now().plusDays(40))
        waitUntil { shownTexts().any { it.startsWith("No cars can be booked for this time. The latest time that can be booked is") } }
        tap("Book for the latest time")

        // Whether the info modal shows depends on whether it already showed today, so either
        // outcome is awaited.
        waitUntil { BookingFlow.getInstance().state == BookingFlow.State.CONFIRM_BOOKING || shownTexts().contains("Good to know") }
        if (shownTexts().contains("Good to know")) tap("OK")
        screen.waitForState(BookingFlow.State.CONFIRM_BOOKING)
        assertTrue(FORM.instance().isPreBooking)
        assertTrue(FORM.instance().pickupTime!!.isAfter(DateTime.now().plusDays(29)))
    }

    @Test
    fun aTimeTooSoonOffersToTravelNow() {
        // Five minutes ahead is too soon for a booking for later; choosing Travel now must clear
        // the pre-booking flag.
        calculateAt(DateTime.now().plusMinutes(5))
        screen.waitForText("A booking for later must be some time ahead. Do you want to travel now instead?")
        tap("Travel now")

        waitUntil { BookingFlow.getInstance().state == BookingFlow.State.CONFIRM_BOOKING || shownTexts().contains("Good to know") }
        if (shownTexts().contains("Good to know")) tap("OK")
        screen.waitForState(BookingFlow.State.CONFIRM_BOOKING)
        assertFalse(FORM.instance().isPreBooking)
    }

    @Test
    fun theInfoModalShowsOnceADayAndOnlyForSwedishZipCodesStartingWith1() {
        // This pickup is not one that gets the modal, so the trip is reached with no "Good to
        // know" shown.
        screen.openLink(bookingLink("59.8586,17.6389", "59.8700,17.6500"))
        screen.waitForState(BookingFlow.State.CONFIRM_BOOKING)
        assertFalse(shownTexts().contains("Good to know"))

        screen.openLink(centralStation)
        screen.waitForText("Good to know")
        tap("OK")
        screen.waitForState(BookingFlow.State.CONFIRM_BOOKING)

        screen.openLink(centralStation)
        // Waiting for TRIP_CALCULATION first makes sure the new link was taken up; otherwise the
        // CONFIRM_BOOKING left from the previous link would pass at once.
        screen.waitForState(BookingFlow.State.TRIP_CALCULATION)
        screen.waitForState(BookingFlow.State.CONFIRM_BOOKING)
        assertFalse(shownTexts().contains("Good to know"))
    }

    @Test
    fun aVoucherLinkAddsTheCodeForTheUser() {
        // The code is added for the signed-up user, and the server log line ties it to their
        // email.
        val email = signUp(newPhoneNumber(), verified = false)
        screen.openLink(Uri.parse("https://go.landavik.com/voucher?code=WELCOME50"))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Voucher WELCOME50 added" }
        assertTrue(serverLog().contains("VOUCHER WELCOME50 added for $email"))

        // An unknown code gives the failure toast instead.
        screen.openLink(Uri.parse("https://go.landavik.com/voucher?code=NOSUCHCODE"))
        waitUntil { ShadowToast.getTextOfLatestToast() == "The voucher could not be added" }
    }
}
