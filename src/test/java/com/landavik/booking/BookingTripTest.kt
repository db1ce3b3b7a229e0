/*
 * Unit tests for BookingTrip's derived values and for ImmutableTripRoute's return route, run
 * without Robolectric. Trips come from a helper that fills every builder field, so each test
 * changes only the pickup place, price, status or times. The airport pickup is parsed by Gson from
 * a JSON Address carrying a flight number. The other places are StreetLocationArea values with a
 * name and no coordinate.
 */
package com.landavik.booking

import com.google.gson.Gson
import com.landavik.api.entity.Address
import com.landavik.booking.trip.TripPrice
import com.landavik.booking.trip.TripStatus
import com.landavik.models.address.StreetLocationAddress
import com.landavik.models.address.StreetLocationArea
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BookingTripTest {

    private val airport = StreetLocationAddress(Gson().fromJson("""{"fullDescription": "Arlanda", "flightNumber": "SK1417"}""", Address::class.java))
    private val home = StreetLocationArea("Home", null)
    private val via = StreetLocationArea("Via", null)

    /**
     * Defaults give an idle, non-pre-booked trip from home to home at 92.0 SEK with no times set.
     */
    private fun trip(from: com.landavik.models.address.StreetLocation = home, price: TripPrice = ImmutableTripPrice("", 92.0, "SEK"),
                     status: TripStatus = TripStatus.Idle, pickup: DateTime? = null, arrival: DateTime? = null) =
        BookingTrip.builder()
            .setRoute(ImmutableTripRoute.create(from, home, null))
            .setPrice(price)
            .setStatus(status)
            .setPickupTime(pickup)
            .setArrivalTime(arrival)
            .setCanCancel(true)
            .setCanModify(true)
            .setIsPreBooked(false)
            .setIsPaymentReserved(false)
            .build()

    /**
     * An anonymous TripPrice whose discount can be a value, zero or null, while the total and
     * currency stay fixed.
     */
    private fun price(discount: Double?) = object : TripPrice {
        override fun getTotalAmount() = 92.0
        override fun getCurrency() = "SEK"
        override fun getDiscount() = discount
        override fun getFeeAmount(): Double? = null
    }

    @Test
    fun theFlightNumberComesFromAnAirportPickup() {
        assertTrue(trip(from = airport).hasFlightNumber())
        assertEquals("SK1417", trip(from = airport).flightNumber())
        assertFalse(trip().hasFlightNumber())
        // Without an airport pickup the flight number is an empty string, not null.
        assertEquals("", trip().flightNumber())
    }

    @Test
    fun onlyANonZeroDiscountCounts() {
        assertTrue(trip(price = price(5.0)).hasDiscount())
        assertFalse(trip(price = price(0.0)).hasDiscount())
        assertFalse(trip(price = price(null)).hasDiscount())
    }

    @Test
    fun theDurationIsInWholeMinutesAndNeedsBothTimes() {
        val pickup = DateTime(2026, 12, 17, 10, 0)
        // 29 minutes and 59 seconds give 29, so the duration is cut down to whole minutes.
        assertEquals(29, trip(pickup = pickup, arrival = pickup.plusMinutes(29).plusSeconds(59)).tripDurationInMinutes())
        assertFalse(trip(pickup = pickup).canCalculateTripDuration())
        // With no arrival time the duration cannot be calculated and is reported as 0.
        assertEquals(0, trip(pickup = pickup).tripDurationInMinutes())
    }

    @Test
    fun aTripIsActiveOnceACarIsLookedFor() {
        assertTrue(trip(status = TripStatus.SearchingForCar).isTripActive)
        assertFalse(trip(status = TripStatus.Idle).isTripActive)
    }

    @Test
    fun theReturnRouteSwapsFromAndToThroughTheSameVia() {
        // The via point stays the same while from and to trade places.
        val route = ImmutableTripRoute.createReturnRoute(ImmutableTripRoute.create(airport, home, via))
        assertEquals(home, route.from)
        assertEquals(airport, route.to)
        assertEquals(via, route.via)
        assertFalse(ImmutableTripRoute.create(airport, home, null).hasVia())
    }
}
