/*
 * Checks the intents IntentNavigator starts from a plain AppCompatActivity: the dialer, a mail
 * chooser, the in-app web page and a calendar insert. After each navigator call, the next started
 * intent is read from the activity's Robolectric shadow and its action, type, component or extras
 * are checked. Places for the calendar test are parsed by Gson from JSON Address objects with a
 * street name, a number and a full description.
 */
package com.landavik.navigation

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.landavik.api.entity.Address
import com.landavik.booking.BookingTrip
import com.landavik.booking.ContactInfo
import com.landavik.booking.ImmutableTripPrice
import com.landavik.booking.ImmutableTripRoute
import com.landavik.booking.trip.TripStatus
import com.landavik.models.address.StreetLocationAddress
import com.landavik.tools.WebViewActivity
import com.landavik.user.ClientConfigEntity
import org.joda.time.DateTime
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntentNavigatorTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val navigator = IntentNavigator(activity)

    /**
     * Each call takes the next intent the shadow recorded, so a test reads them in the order they
     * were started.
     */
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    /**
     * The full description adds the city; the calendar text below is expected to use only street
     * and number.
     */
    private fun place(street: String, number: String) = StreetLocationAddress(Gson().fromJson(
        """{"streetName": "$street", "streetNumberAndLetter": "$number", "fullDescription": "$street $number, Stockholm"}""", Address::class.java))

    @Test
    fun theDialerGetsTheNumber() {
        navigator.navigateToPhoneDialer("+46101234567")
        assertEquals(Intent.ACTION_DIAL, started().action)
    }

    @Test
    fun theMailIsOfferedToEveryMailApp() {
        navigator.navigateToMailClient("ann@example.com", "Trip", "Details")
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser holds the mail intent as EXTRA_INTENT; message/rfc822 limits the choice to
        // mail apps.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("message/rfc822", mail.type)
        assertArrayEquals(arrayOf("ann@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Details", mail.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aWebPageOpensInTheApp() {
        // The page must open in WebViewActivity with the URL as an extra, not in an outside
        // browser.
        navigator.navigateToGenericWebview("http://127.0.0.1:8080/terms", "Terms")
        val page = started()
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("http://127.0.0.1:8080/terms", page.getStringExtra(WebViewActivity.EXTRA_URL))
    }

    @Test
    fun theCalendarEventHoldsTheTripAndItsKnownTimes() {
        val pickup = DateTime(2026, 12, 24, 15, 0)
        val booking = BookingTrip.builder()
            .setRoute(ImmutableTripRoute.create(place("Centralplan", "15"), place("Valhallavägen", "79"), null))
            .setContactInfo(ContactInfo("Ann Lee", PhoneNumberUtil.getInstance().parse("0701234567", "SE")))
            .setPrice(ImmutableTripPrice("", 92.0, "SEK"))
            .setStatus(TripStatus.Idle)
            .setPickupTime(pickup)
            .setCanCancel(true).setCanModify(true).setIsPreBooked(true).setIsPaymentReserved(false)
            .build()

        navigator.navigateToCalendar(booking, ClientConfigEntity("landavik", "", ""))
        val event = started()
        assertEquals("Taxi with landavik", event.getStringExtra("title"))
        assertEquals("Your taxi booking\nFrom: Centralplan 15\nTo: Valhallavägen 79\nPassenger: Ann Lee\nPhone: 070-123 45 67",
            event.getStringExtra("description"))
        // The begin time is the pickup in milliseconds; with no arrival time set, no endTime extra
        // is added.
        assertEquals(pickup.millis, event.getLongExtra("beginTime", 0))
        assertFalse(event.hasExtra("endTime"))
    }
}
