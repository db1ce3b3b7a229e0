/*
 * Supplies Braintree provider settings and device data as RxJava Singles for an activity. Settings
 * fetched from the client API are cached with a timestamp and count as fresh for 20 hours. While
 * they are fresh, device data collection reuses the stored DataCollector. Otherwise it fetches
 * settings, builds a new BraintreeClient from their token and a new DataCollector, and stores both
 * for later calls.
 */
package com.landavik.payment.braintree

import androidx.appcompat.app.AppCompatActivity
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.DataCollector
import com.landavik.network.ClientApi
import com.landavik.payment.PaymentProviderSettings
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.SingleSubject
import org.joda.time.DateTime

class BraintreeUseCaseImpl(
        private val activity: AppCompatActivity,
        private val clientApi: ClientApi) : BraintreeUseCase {

    private var settings: PaymentProviderSettings? = null
    private var braintreeClient: BraintreeClient? = null
    private var dataCollector: DataCollector? = null

    /**
     * Starts at the epoch, so the freshness window has long passed until a fetch succeeds.
     */
    private var settingsUpdated: DateTime = DateTime(0)

    /**
     * Example: settings stored at 10:00 stay fresh until 06:00 the next day, while null settings
     * are never fresh.
     */
    private val isSettingsFresh: Boolean
        get() = settings != null && settingsUpdated.plusHours(SETTINGS_FRESH_DURATION_HOURS).isAfterNow


    override fun getProviderSettings(): Single<PaymentProviderSettings> {
        if (isSettingsFresh) {
            return Single.just(this.settings)
        }
        return clientApi.getPaymentProviderSettings("braintree")
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                settings = it
                settingsUpdated = DateTime.now()
            }
    }

    fun DataCollector.collectDeviceDataSingle(): Single<String> {
        // SingleSubject keeps its one result, so subscribers that arrive after the callback still
        // receive it. Collection starts when this method is called, not on subscription.
        val subject = SingleSubject.create<String>()
        collectDeviceData(activity) { deviceData, exception ->
            if (deviceData.isNullOrEmpty()) {
                // no device data: report the exception, or a generic one if there is none
                if (exception == null) {
                    subject.onError(Exception("No device data or error"))
                } else {
                    subject.onError(exception)
                }
            } else {
                subject.onSuccess(deviceData)
            }
        }
        return subject
    }

    override fun getDeviceDataCollector(): Single<String> {
        val tmpDataCollector: DataCollector? = this.dataCollector
        if (isSettingsFresh && tmpDataCollector != null) {
            return tmpDataCollector.collectDeviceDataSingle()
        }
        val settings = getProviderSettings()
        return settings.flatMap {
            // Runs once the settings arrive, and the settings token initializes the client.
            braintreeClient = BraintreeClient(activity, it.token)
            return@flatMap DataCollector(braintreeClient!!).also { dc ->
                dataCollector = dc
            }.collectDeviceDataSingle()
        }
    }

    companion object {
        private const val SETTINGS_FRESH_DURATION_HOURS = 20
    }

}
