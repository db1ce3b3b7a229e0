/*
 * Data classes that Gson fills from API responses, each with one method that turns it into an app
 * type: a trip calculation event, a verification event or a booking. Times arrive as strings and
 * are parsed with Joda's DateTime.parse only when present, so a null time stays null.
 */
package com.landavik.network

import com.landavik.api.entity.Address
import com.landavik.booking.BookingPrice
import com.landavik.booking.BookingTrip
import com.landavik.booking.ImmutableTripCalculation
import com.landavik.booking.ImmutableTripPrice
import com.landavik.booking.ImmutableTripRoute
import com.landavik.booking.TripCalculationEvent
import com.landavik.booking.models.Booking
import com.landavik.booking.trip.TripId
import com.landavik.booking.trip.TripStatus
import com.landavik.event.RxEvent
import com.landavik.network.address.transformer.StreetLocationTransformer
import com.landavik.user.UserVerification
import org.joda.time.DateTime

/**
 * The answer to a trip calculation: a result, or the outcome that stopped it. Times are ISO 8601.
 */
internal data class TripCalculationResponse(
    val outcome: String,
    val maxAvailableTime: String?,
    val pickupTime: String?,
    val arrivalTime: String?,
    val price: BookingPrice?,
    val orderAttributes: List<String>?,
    val fromAddress: Address?,
    val toAddress: Address?,
    val viaAddress: Address?,
    val isTravelNow: Boolean?
) {
    /**
     * The outcome string picks the event, and any unlisted value, including a changed spelling,
     * yields unknownError. Only "result" needs price, fromAddress and toAddress: the !! throws
     * NullPointerException when one is missing. getTripCalculation in RetrofitClientApi turns
     * that, like a malformed time string, into unknownError. A missing isTravelNow counts as true,
     * promotions are always empty and the campaign region is null.
     */
    fun toEvent(): TripCalculationEvent = when (outcome) {
        "result" -> TripCalculationEvent.result(
            ImmutableTripCalculation.builder()
                .setPickupTime(pickupTime?.let(DateTime::parse))
                .setArrivalTime(arrivalTime?.let(DateTime::parse))
                .setBookingPrice(price!!)
                .setPromotions(emptyList())
                .setOrderAttributes(orderAttributes.orEmpty())
                .setCampaignRegionArea(null)
                .setFromAddress(fromAddress!!)
                .setToAddress(toAddress!!)
                .setViaAddress(viaAddress)
                .setIsTravelNow(isTravelNow ?: true)
                .build()
        )
        "time_restriction" -> TripCalculationEvent.timeRestriction(maxAvailableTime?.let(DateTime::parse))
        "no_quota" -> TripCalculationEvent.noQuota(maxAvailableTime?.let(DateTime::parse))
        "order_too_long" -> TripCalculationEvent.orderTooLong()
        "no_route" -> TripCalculationEvent.noRoute()
        "no_distance" -> TripCalculationEvent.noDistance()
        "travel_account_unsupported" -> TripCalculationEvent.travelAccountUnsupported()
        "no_fleet" -> TripCalculationEvent.noFleetAvailable()
        "prebook_too_close" -> TripCalculationEvent.preBookTooCloseToNow()
        else -> TripCalculationEvent.unknownError()
    }
}

/**
 * The event defers the choice of callback until a handler is applied. "sent" and "quota_exceeded"
 * both pass requestSent on in a UserVerification, and an unlisted result goes to onUnknownError.
 */
internal data class UserVerificationResponse(val result: String, val requestSent: Boolean) {
    fun toEvent(): RxEvent<UserVerificationHandler> = RxEvent { handler ->
        when (result) {
            "sent" -> handler.onResult(UserVerification(requestSent))
            "quota_exceeded" -> handler.onQuotaExceeded(UserVerification(requestSent))
            "recaptcha_error" -> handler.onRecaptchaError()
            else -> handler.onUnknownError()
        }
    }
}

/**
 * A booking as the API lists it.
 */
internal data class BookingModel(
    val id: String,
    val status: String,
    val preBooked: Boolean,
    val pickupTime: String?,
    val arrivalTime: String?,
    val price: BookingPrice,
    val from: Address,
    val to: Address,
    val via: Address?
) {
    /**
     * status is handed to TripStatus.valueOf exactly as received. The price keeps only total and
     * currency, with an empty first field. The cancel, modify and payment-reserved flags are fixed
     * here rather than read from the response.
     */
    fun toBooking(): Booking = BookingTrip.builder()
        .setId(TripId.create(id))
        .setStatus(TripStatus.valueOf(status))
        .setIsPreBooked(preBooked)
        .setPickupTime(pickupTime?.let(DateTime::parse))
        .setArrivalTime(arrivalTime?.let(DateTime::parse))
        .setPrice(ImmutableTripPrice("", price.totalAmount, price.currency))
        .setRoute(
            ImmutableTripRoute.create(
                StreetLocationTransformer.asStreetLocation(from),
                StreetLocationTransformer.asStreetLocation(to),
                via?.let(StreetLocationTransformer::asStreetLocation)
            )
        )
        .setCanCancel(true)
        .setCanModify(false)
        .setIsPaymentReserved(false)
        .build()
}
