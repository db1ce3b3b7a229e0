/*
 * Feeds links to DeeplinkEventHandler.parseIntent and records which callbacks it makes, in order.
 * Each callback adds a short line to a list, so a test compares the whole sequence. That sequence
 * is one booking, voucher, error or not-found line followed by the completion flag. The main
 * looper is idled before the list is read, so callbacks posted to it are included.
 */
package com.landavik.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.landavik.booking.PresetBookingData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeeplinkEventHandlerTest {

    /**
     * The callbacks the link gives, in order.
     */
    private fun parse(link: String?): List<String> {
        val events = mutableListOf<String>()
        // A null link gives a view intent with no data.
        DeeplinkEventHandler.parseIntent(Intent(Intent.ACTION_VIEW, link?.let(Uri::parse)), object : DeeplinkEventHandler.EventCallback {
            override fun deepLinkVoucherCode(value: String?) { events += "voucher $value" }
            // The preset's places are recorded as text so they can be compared with the query
            // values.
            override fun onDeeplinkCreateBooking(bookingData: PresetBookingData) { events += "booking ${bookingData.from()} ${bookingData.to()}" }
            override fun onDeeplinkError(exception: Throwable) { events += "error ${exception.javaClass.simpleName}" }
            override fun onDeeplinkNotFound(unhandled: Uri?) { events += "not found $unhandled" }
            override fun onDeeplinkParseComplete(successfullyParsed: Boolean) { events += "complete $successfullyParsed" }
        })
        // Runs what was posted to the main looper; without it the list could be read before the
        // callbacks ran.
        shadowOf(Looper.getMainLooper()).idle()
        return events
    }

    @Test
    fun aBookingLinkGivesThePreset() {
        assertEquals(listOf("booking 59.33,18.06 59.34,18.07", "complete true"),
            parse("https://go.landavik.com/create_booking?from=59.33,18.06&to=59.34,18.07"))
    }

    @Test
    fun aBookingLinkWithoutBothPlacesOrWithBadOnesIsAnError() {
        // Each query lacks a place, gives a place only one number, uses a non-numeric latitude or
        // a latitude of 91, beyond the 90 degree limit. All must give IllegalArgumentException and
        // a false completion.
        for (query in listOf("to=59.34,18.07", "from=59.33,18.06", "from=59.33&to=59.34,18.07", "from=north,18.06&to=59.34,18.07",
                "from=91,18.06&to=59.34,18.07")) {
            assertEquals(query, listOf("error IllegalArgumentException", "complete false"),
                parse("https://go.landavik.com/create_booking?$query"))
        }
    }

    @Test
    fun aVoucherLinkGivesItsCodeEvenWhenMissing() {
        assertEquals(listOf("voucher WELCOME50", "complete true"), parse("https://go.landavik.com/voucher?code=WELCOME50"))
        // A voucher link with no code still counts as parsed and passes a null code.
        assertEquals(listOf("voucher null", "complete true"), parse("https://go.landavik.com/voucher"))
    }

    @Test
    fun otherPathsAndIntentsWithoutALinkAreNotFound() {
        // The path with a trailing slash is not matched, and the unmatched link itself is passed
        // to onDeeplinkNotFound.
        assertEquals(listOf("not found https://go.landavik.com/voucher/", "complete false"), parse("https://go.landavik.com/voucher/"))
        assertEquals(listOf("not found null", "complete false"), parse(null))
    }
}
