/*
 * Routes analytics events to the one abstract track(key, data) that implementations supply. The
 * AnalyticsKey overloads build a lowercase event name from an optional prefix and the key, then
 * pass on an empty map, a single "value" entry or the caller's map. trackCalculation and
 * trackPurchase do nothing unless overridden.
 */
package com.landavik.analytics

import com.landavik.booking.BookingOrder
import com.landavik.booking.TripCalculation
import com.landavik.payment.Payment
import timber.log.Timber

interface AnalyticsClient {

  // Track simple method with key
  fun track(prefix: String, key: AnalyticsKey) {
    track(formatKey(prefix, key), emptyMap<String, Any>())
  }

  // Track simple method with key and value
  fun track(prefix: String, key: AnalyticsKey, value: String) {
    track(formatKey(prefix, key), mapOf("value" to value))
  }

  // Track simple method with key and values
  fun track(prefix: String, key: AnalyticsKey, data: Map<String, Any>) = track(formatKey(prefix, key), data)


  /**
   * Every overload ends here, so implementations must override it; unlike the overloads, it
   * accepts null data values.
   */
  fun track(key: String, data: Map<String, Any?>)

  fun trackCalculation(key: String, tripCalculation: TripCalculation) {}

  fun trackPurchase(bookingOrder: BookingOrder) {}


  private fun formatKey(prefix: String, key: AnalyticsKey): String {

    // Example: prefix "card" with CARD_TAP_TO gives "card__card_tap_to", and an empty prefix gives
    // "card_tap_to".
    val k = if (prefix.isEmpty()) {
      key.name
    } else {
      String.format("%s__%s", prefix, key.name)
    }

    // A key longer than 40 characters is only logged, not truncated, and the log shows key.name
    // rather than the prefixed key.
    if (k.length > 40) {
      Timber.e("Hey, you are using more than %d characters for the key: %s", 40, key.name)
    }

    return k.lowercase()
  }

  fun hasMessage(messageToDriver: String?): Boolean {
    return messageToDriver != null && messageToDriver.isNotEmpty()
  }


  fun getPaymentType(payment: Payment?): String {
    if (payment == null) {
      return ""
    }

    var type = payment.type
    // An external payment becomes "paypal" if its brand is paypal in any case and "creditcard"
    // otherwise. Other types are only lowercased, and a null payment gives an empty string.
    if (payment.type.equals("external", ignoreCase = true)) {
      type = if (payment.brand.equals("paypal", ignoreCase = true)) {
        "paypal"
      } else {
        "creditcard"
      }
    }

    return type.lowercase()
  }

  companion object {
    const val PRE_BOOK = "is_pre_book"
    const val HAS_VIA = "has_via"
    const val LOGGED_IN = "is_user_logged_in"
    const val VOUCHER_USED = "has_voucher"
    const val HAS_MESSAGE = "has_message"
    const val OPTIONS = "has_options"
    const val PAYMENT_TYPE = "payment_type"
  }


}
