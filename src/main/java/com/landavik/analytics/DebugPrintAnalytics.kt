/*
 * Writes analytics events to Timber at info level instead of sending them anywhere. Purchases and
 * trip calculations are turned into parameter maps and passed to track, which renders each map as
 * a single JSON-like log line.
 */
package com.landavik.analytics

import com.landavik.booking.BookingOrder
import com.landavik.booking.TripCalculation
import com.landavik.content.base.translate.JodaDateTimeFormatter
import com.landavik.util.LandavikDateTimeFormatter
import org.joda.time.Minutes
import timber.log.Timber

class DebugPrintAnalytics : AnalyticsClient {

    /**
     * Builds one line such as Tracking[login]: { "a": "1", "b": "null" }. Every value is quoted,
     * numbers included, and a null value prints as the text null. An empty map gives
     * Tracking[login]: { }. Keys and values are not escaped, so the text is not guaranteed to be
     * valid JSON.
     */
    override fun track(key: String, data: Map<String, Any?>) {
        val paramJson = StringBuilder().apply {
            append("Tracking[$key]: {")
            var isFirst = true
            for (entry in data.entries) {
                val value: Any = entry.value ?: "null"

                // Only the first entry gets a bare leading space; each later entry is preceded by
                // a comma and a space.
                append(if (isFirst) {
                    isFirst = false
                    " \""
                } else ", \"")
                append(entry.key)
                append("\": \"")
                append(value.toString())
                append("\"")
            }
            append(" }")
        }

        Timber.i(paramJson.toString())
    }

    override fun trackCalculation(key: String, tripCalculation: TripCalculation) {
        val landaVikDtFormatter = JodaDateTimeFormatter()

        val pickupTime = tripCalculation.pickupTime
        val arrivalTime = tripCalculation.arrivalTime
        val viaAddress = tripCalculation.viaAddress

        // Unlike the AppsFlyer client, the via keys are always present here. With no via address
        // they hold null, which track prints as null.
        track(key, mapOf(
                "price" to tripCalculation.bookingPrice.totalAmount,
                "fromFullAddress" to tripCalculation.fromAddress.fullDescription,
                "fromLatitude" to tripCalculation.fromAddress.latitude,
                "fromLongitude" to tripCalculation.fromAddress.longitude,
                "currency" to tripCalculation.bookingPrice.currency,
                "toFullAddress" to tripCalculation.toAddress.fullDescription,
                "toLatitude" to tripCalculation.toAddress.latitude,
                "toLongitude" to tripCalculation.toAddress.longitude,
                "viaFullAddress" to viaAddress?.fullDescription,
                "viaLatitude" to viaAddress?.latitude,
                "viaLongitude" to viaAddress?.longitude,
                "tripDurationInMinutes" to Minutes.minutesBetween(pickupTime, arrivalTime).minutes,
                "arrivalTime" to landaVikDtFormatter.formatDateTime(LandavikDateTimeFormatter.Formatter.ISOStandardNoTimezone, arrivalTime)
        ))
    }

    override fun trackPurchase(bookingOrder: BookingOrder) {
        // Uses its own PURCHASE event name and a totalAmount key instead of the af_ names. The
        // flag entries share the AnalyticsClient keys, so those columns line up with the AppsFlyer
        // purchase event.
        track(
                "PURCHASE", mapOf(
                "totalAmount" to bookingOrder.bookingPrice.totalAmount,
                "currency" to bookingOrder.bookingPrice.currency,
                AnalyticsClient.PAYMENT_TYPE to getPaymentType(bookingOrder.selectedPayment),
                AnalyticsClient.PRE_BOOK to bookingOrder.isPreBooking,
                AnalyticsClient.VOUCHER_USED to bookingOrder.isVoucherActive,
                AnalyticsClient.OPTIONS to (bookingOrder.selectedOptions.size > 0),
                AnalyticsClient.HAS_MESSAGE to hasMessage(bookingOrder.messageToDriver),
                AnalyticsClient.HAS_VIA to (bookingOrder.viaAddress != null)

        ))
    }
}
