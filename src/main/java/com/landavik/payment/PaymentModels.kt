package com.landavik.payment

/**
 * A payment method of the user. An "external" type is settled outside the app, by brand.
 */
data class Payment(val type: String, val brand: String?)

class GetPaymentsResponse

/**
 * What the app needs to talk to a payment provider: for Braintree, its client token.
 */
data class PaymentProviderSettings(val token: String)
