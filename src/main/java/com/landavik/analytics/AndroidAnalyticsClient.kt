/*
 * Turns analytics calls into Firebase Analytics events by copying their data into a Bundle and
 * logging it through the injected FirebaseAnalytics instance. Generic events take a map that
 * toBundle converts. Purchases and trip calculations each build a fixed set of parameters from the
 * booking objects.
 */
package com.landavik.analytics

import android.os.Bundle

import com.landavik.booking.BookingOrder
import com.landavik.booking.TripCalculation
import com.landavik.content.base.translate.JodaDateTimeFormatter
import com.landavik.util.LandavikDateTimeFormatter
import com.google.firebase.analytics.FirebaseAnalytics

import org.joda.time.Minutes

class AndroidAnalyticsClient(private val firebaseAnalytics: FirebaseAnalytics) : AnalyticsClient {

    override fun track(key: String, data: Map<String, Any?>) {
        val bundle = data.toBundle()
        firebaseAnalytics.logEvent(key, bundle)
    }

    /**
     * Only String, Int and Double values are supported. A null value is stored as a null string.
     * Any other type, such as Long or Boolean, throws IllegalStateException before logEvent is
     * reached, so that event is not logged.
     */
    private fun Map<String, Any?>.toBundle(): Bundle {
        val bundle = Bundle()

        entries.forEach { (key, value) ->
            when (value) {
                null,
                is String -> {
                    bundle.putString(key, value as String?)
                }
                is Int -> {
                    bundle.putInt(key, value)
                }
                is Double -> {
                    bundle.putDouble(key, value)
                }
                else -> throw IllegalStateException("AndroidAnalytics hasn't implemented this types.")
            }
        }

        return bundle
    }

    override fun trackPurchase(bookingOrder: BookingOrder) {
        val bundle = Bundle()
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, bookingOrder.bookingPrice.totalAmount)
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, bookingOrder.bookingPrice.currency)
        bundle.putString(AnalyticsClient.PAYMENT_TYPE, getPaymentType(bookingOrder.selectedPayment))
        bundle.putBoolean(AnalyticsClient.PRE_BOOK, bookingOrder.isPreBooking)
        bundle.putBoolean(AnalyticsClient.VOUCHER_USED, bookingOrder.isVoucherActive)
        // True when at least one option is selected.
        bundle.putBoolean(AnalyticsClient.OPTIONS, bookingOrder.selectedOptions.size > 0)
        bundle.putBoolean(AnalyticsClient.HAS_MESSAGE, hasMessage(bookingOrder.messageToDriver))
        bundle.putBoolean(AnalyticsClient.HAS_VIA, bookingOrder.viaAddress != null)
        // The same bundle is logged under both purchase event names, so each purchase appears once
        // under each.
        // The SDK no longer names the older event, so its name is given as it was.
        firebaseAnalytics.logEvent("ecommerce_purchase", bundle)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle)
    }

    /**
     * Through AnalyticsManager.trackTripCalculation the key arrives already lower-cased, and it is
     * used as the event name unchanged.
     */
    override fun trackCalculation(key: String, tripCalculation: TripCalculation) {
        val bundle = Bundle()

        bundle.putDouble("price", tripCalculation.bookingPrice.totalAmount)

        bundle.putString("fromFullAddress", tripCalculation.fromAddress.fullDescription)
        bundle.putDouble("fromLatitude", tripCalculation.fromAddress.latitude)
        bundle.putDouble("fromLongitude", tripCalculation.fromAddress.longitude)

        bundle.putString(FirebaseAnalytics.Param.CURRENCY, tripCalculation.bookingPrice.currency)

        val toAddress = tripCalculation.toAddress
        bundle.putString("toFullAddress", toAddress.fullDescription)
        bundle.putDouble("toLatitude", toAddress.latitude)
        bundle.putDouble("toLongitude", toAddress.longitude)

        // The via fields are written only when a via address exists, so events without one lack
        // these three parameters.
        tripCalculation.viaAddress?.let {
            bundle.putString("viaFullAddress", it.fullDescription)
            bundle.putDouble("viaLatitude", it.latitude)
            bundle.putDouble("viaLongitude", it.longitude)
        }

        val pickupTime = tripCalculation.pickupTime
        val arrivalTime = tripCalculation.arrivalTime
        // Minutes.minutesBetween counts whole minutes, so a pickup at 10:00:00 and an arrival at
        // 10:45:30 give 45. The duration is omitted unless both times are known.
        if (arrivalTime != null && pickupTime != null) {
            bundle.putInt("tripDurationInMinutes", Minutes.minutesBetween(pickupTime, arrivalTime).minutes)
        }

        // The arrival time is sent even when the pickup time is missing, formatted with the
        // ISOStandardNoTimezone formatter.
        if (arrivalTime != null) {
            bundle.putString(
                    "arrivalTime",
                    JodaDateTimeFormatter().formatDateTime(
                            LandavikDateTimeFormatter.Formatter.ISOStandardNoTimezone,
                            arrivalTime
                    )
            )
        }

        firebaseAnalytics.logEvent(key, bundle)
    }
}
