/*
 * Checks under Robolectric that the three analytics clients turn the same purchase and trip
 * calculation into matching events, by reading what each writes to the Android log under its own
 * tag. Two fixtures are shared: a pre-booked 80 SEK order with one option, and a 92 SEK travel-now
 * calculation with no via stop. The log is cleared before each test, so each assertion sees only
 * that test's output. The tests also pin which value types the Firebase client accepts and how
 * payment types and messages are reduced to analytics values.
 */
package com.landavik.analytics

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.landavik.api.entity.Address
import com.landavik.booking.BookingLocation
import com.landavik.booking.BookingOrder
import com.landavik.booking.BookingPrice
import com.landavik.booking.ImmutableTripCalculation
import com.landavik.booking.TripCalculation
import com.landavik.models.address.StreetLocationArea
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalyticsClientsTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val firebase = AndroidAnalyticsClient(FirebaseAnalytics.getInstance(context))
    private val appsFlyer = AppsFlyerAnalytics(context)
    private val debugPrint = DebugPrintAnalytics()

    private val order: BookingOrder = BookingOrder.Builder()
        .setFromAddress(BookingLocation.create(BookingLocation.Type.FROM, StreetLocationArea("A", null)))
        .setBookingPrice(BookingPrice(80.0, "SEK"))
        .setSelectedOptions(listOf("PET"))
        .setPreBooking(true)
        .build()

    /**
     * Gson fills only the description and coordinates, and every other address field keeps its
     * default.
     */
    private fun address(name: String) =
        Gson().fromJson("""{"fullDescription": "$name", "latitude": 59.3, "longitude": 18.0}""", Address::class.java)

    /**
     * Pickup at 10:00 and arrival at 10:25:50 give 25 min 50 s, and the tests expect
     * "tripDurationInMinutes=25", so the duration is cut to whole minutes.
     */
    private val calculation: TripCalculation = ImmutableTripCalculation.builder()
        .setPickupTime(DateTime(2026, 12, 17, 10, 0))
        .setArrivalTime(DateTime(2026, 12, 17, 10, 25, 50))
        .setBookingPrice(BookingPrice(92.0, "SEK"))
        .setPromotions(emptyList())
        .setOrderAttributes(emptyList())
        .setFromAddress(address("Centralplan 15, Stockholm"))
        .setToAddress(address("Valhallavägen 79, Stockholm"))
        .setIsTravelNow(true)
        .build()

    @Before
    fun clearLogs() = ShadowLog.clear()

    /**
     * All messages for a tag are joined into one string, so the checks below only test that a
     * fragment is present, in any order.
     */
    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).joinToString("\n") { it.msg }

    @Test
    fun eachClientSendsThePurchase() {
        listOf(firebase, appsFlyer, debugPrint).forEach { it.trackPurchase(order) }

        val firebaseLog = logged("FA")
        // The order has no payment, so payment_type is empty, matching getPaymentType(null)
        // returning "". The purchase is expected under both event names.
        listOf("name=ecommerce_purchase", "name=purchase", "value=80.0", "currency=SEK", "has_options=true",
            "is_pre_book=true", "has_via=false", "payment_type=").forEach { assertTrue(it, firebaseLog.contains(it)) }
        val appsFlyerLog = logged("AppsFlyer")
        listOf("af_purchase", "af_revenue=80.0", "af_currency=SEK", "has_options=true").forEach { assertTrue(it, appsFlyerLog.contains(it)) }
        // The debug client prints every value as a quoted string; the voucher, message and via
        // flags are false because the order sets none of them.
        assertTrue(logged("DebugPrintAnalytics").contains(
            """Tracking[PURCHASE]: { "totalAmount": "80.0", "currency": "SEK", "payment_type": "", "is_pre_book": "true", "has_voucher": "false", "has_options": "true", "has_message": "false", "has_via": "false" }"""))
    }

    @Test
    fun eachClientSendsTheCalculation() {
        listOf(firebase, appsFlyer, debugPrint).forEach { it.trackCalculation("trip_calculation_success", calculation) }

        listOf(logged("FA"), logged("AppsFlyer")).forEach { log ->
            listOf("price=92.0", "tripDurationInMinutes=25", "arrivalTime=2026-12-17T10:25:50", "toFullAddress=Valhallavägen 79, Stockholm")
                .forEach { assertTrue(it, log.contains(it)) }
            // With no via stop, the Firebase and AppsFlyer events carry no via fields at all,
            // while the debug line below prints them as "null".
            assertTrue(!log.contains("via"))
        }
        assertTrue(logged("DebugPrintAnalytics").contains(""""viaFullAddress": "null", "viaLatitude": "null", "viaLongitude": "null", "tripDurationInMinutes": "25""""))
    }

    @Test
    fun firebaseTakesTextsWholeAndDecimalNumbersOnly() {
        // Strings, whole numbers, decimals and null are accepted together in one event.
        firebase.track("event", mapOf("text" to "a", "count" to 2, "amount" to 1.5, "nothing" to null))
        assertTrue(logged("FA").contains("name=event"))
        // A Long value is refused with IllegalStateException rather than being converted.
        assertThrows(IllegalStateException::class.java) { firebase.track("event", mapOf("long" to 2L)) }
    }

    @Test
    fun paymentTypesAndMessagesAreNamedForAnalytics() {
        assertEquals("", debugPrint.getPaymentType(null))
        // Payment types are compared without regard to case: external PayPal gives "paypal", other
        // external payments such as Visa give "creditcard", and Swish gives "swish".
        assertEquals("paypal", debugPrint.getPaymentType(com.landavik.payment.Payment("External", "PayPal")))
        assertEquals("creditcard", debugPrint.getPaymentType(com.landavik.payment.Payment("external", "Visa")))
        assertEquals("swish", debugPrint.getPaymentType(com.landavik.payment.Payment("Swish", null)))
        // A message of only a space counts as present and an empty one does not, so the check is
        // on length, not on blankness.
        assertTrue(debugPrint.hasMessage(" "))
        assertTrue(!debugPrint.hasMessage(""))
    }
}
