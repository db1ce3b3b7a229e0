package com.landavik.payment.braintree

import com.landavik.payment.PaymentProviderSettings
import io.reactivex.Single

interface BraintreeUseCase {
    fun getProviderSettings(): Single<PaymentProviderSettings>

    /**
     * Device data for the provider's fraud checks, sent with each booking.
     */
    fun getDeviceDataCollector(): Single<String>
}
