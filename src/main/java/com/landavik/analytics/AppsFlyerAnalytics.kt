/*
 * Forwards analytics events to the AppsFlyer SDK by handing the Android context, an event name and
 * a parameter map to the shared AppsFlyerLib instance. Plain events pass straight through.
 * Purchases and trip calculations are first flattened into maps of simple values taken from the
 * booking order or the trip calculation. The only state held is the context, so the methods can be
 * called in any order.
 */
package com.landavik.analytics

import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.landavik.booking.BookingOrder
import com.landavik.booking.TripCalculation
import com.landavik.content.base.translate.JodaDateTimeFormatter
import com.landavik.util.LandavikDateTimeFormatter
import org.joda.time.Minutes

class AppsFlyerAnalytics(private val context: Context) : AnalyticsClient {

    companion object {
        const val DEVELOPER_KEY = "YOUR_APPSFLYER_DEV_KEY"
    }

    /**
     * The map reaches the SDK exactly as given, null values included, with no renaming or
     * filtering of keys.
     */
    override fun track(key: String, data: Map<String, Any?>) {
        AppsFlyerLib.getInstance().logEvent(context,
                key,
                data
        )
    }

    /**
     * Revenue and currency go under the af_ keys that AppsFlyer recognises for its purchase event.
     * The remaining flags use the AnalyticsClient key constants, which DebugPrintAnalytics also
     * uses for its purchase map.
     */
    override fun trackPurchase(bookingOrder: BookingOrder) {
        AppsFlyerLib.getInstance().logEvent(
                context,
                "af_purchase",
                hashMapOf<String, Any>(
                        "af_revenue" to bookingOrder.bookingPrice.totalAmount,
                        "af_currency" to bookingOrder.bookingPrice.currency,
                        AnalyticsClient.PAYMENT_TYPE to getPaymentType(bookingOrder.selectedPayment),
                        AnalyticsClient.PRE_BOOK to bookingOrder.isPreBooking,
                        AnalyticsClient.VOUCHER_USED to bookingOrder.isVoucherActive,
                        AnalyticsClient.OPTIONS to (bookingOrder.selectedOptions.isNotEmpty()),
                        AnalyticsClient.HAS_MESSAGE to hasMessage(bookingOrder.messageToDriver),
                        AnalyticsClient.HAS_VIA to (bookingOrder.viaAddress != null)
                )
        )
    }

    /**
     * A new formatter is created on every call, and it writes the arrival time as ISO text without
     * a timezone.
     */
    override fun trackCalculation(key: String, tripCalculation: TripCalculation) {
        val landaVikDtFormatter = JodaDateTimeFormatter()

        val pickupTime = tripCalculation.pickupTime
        val arrivalTime = tripCalculation.arrivalTime

        val afData = hashMapOf<String, Any>(
                "price" to tripCalculation.bookingPrice.totalAmount,
                "fromFullAddress" to tripCalculation.fromAddress.fullDescription,
                "fromLatitude" to tripCalculation.fromAddress.latitude,
                "fromLongitude" to tripCalculation.fromAddress.longitude,
                "currency" to tripCalculation.bookingPrice.currency,
                "toFullAddress" to tripCalculation.toAddress.fullDescription,
                "toLatitude" to tripCalculation.toAddress.latitude,
                "toLongitude" to tripCalculation.toAddress.longitude
        )

        // Via entries are added only when a via address exists. The map's values are typed Any and
        // take no nulls, so missing coordinates become 0 and a missing description becomes an
        // empty string.
        tripCalculation.viaAddress?.let {
            afData.put("viaFullAddress", it.fullDescription.orEmpty())
            afData.put("viaLatitude", it.latitude ?: 0)
            afData.put("viaLongitude", it.longitude ?: 0)
        }

        // The duration needs both times, e.g. pickup 10:00 and arrival 10:42.30 give 42, because
        // minutesBetween counts only whole minutes. An arrival before pickup gives a negative
        // value.
        if (arrivalTime != null && pickupTime != null) {
            afData.put(
                    "tripDurationInMinutes",
                    Minutes.minutesBetween(pickupTime, arrivalTime).minutes
            )
        }
        if (arrivalTime != null) {
            afData.put(
                    "arrivalTime",
                    landaVikDtFormatter.formatDateTime(LandavikDateTimeFormatter.Formatter.ISOStandardNoTimezone, arrivalTime)
            )
        }

        // The event name is the caller's key, so different calculation events can share this one
        // map layout.
        AppsFlyerLib.getInstance().logEvent(context, key, afData)
    }
}
