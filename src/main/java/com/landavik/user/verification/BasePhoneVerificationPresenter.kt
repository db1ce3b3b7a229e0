/*
 * Drives an SMS phone-verification screen. On the first init it gets a reCAPTCHA token in a
 * coroutine and sends a verification request, and while a view is attached it listens for the
 * retrieved SMS through a broadcast receiver and the Play services SMS retriever. Entered codes
 * are checked through the API, and the user is refreshed before success is reported. init must run
 * before attachView and onCodeEntered, because delegate and phoneNumber are lateinit. The two
 * disposables act as in-flight guards, and detachView disposes both.
 */
package com.landavik.user.verification

import android.content.IntentFilter

import androidx.lifecycle.SavedStateHandle

import com.landavik.LandavikNewApplication
import com.landavik.analytics.AnalyticsKey
import com.landavik.analytics.AnalyticsManager
import com.landavik.application.AppConfig
import com.landavik.arch.MVPPresenter
import com.landavik.arch.MVPView
import com.landavik.broadcasts.SmsBroadcastReceiver
import com.landavik.di.AssistedSavedStateViewModelFactory
import com.landavik.di.RecaptchaProvider
import com.landavik.error.Inform
import com.landavik.network.ClientApi
import com.landavik.network.UserVerificationHandler
import com.landavik.user.UserEntity
import com.landavik.user.UserUseCase
import com.landavik.user.UserVerification
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.tasks.Task
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaClient
import com.google.i18n.phonenumbers.Phonenumber

import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

import java.util.regex.Pattern

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * The SavedStateHandle comes from the assisted Factory, and the other dependencies come from
 * injection.
 */
class BasePhoneVerificationPresenter @AssistedInject constructor(
    private val clientAPI: ClientApi,
    private val userUseCase: UserUseCase,
    private val application: LandavikNewApplication,
    private val coroutineScope: CoroutineScope,
    private val recaptchaProvider: RecaptchaProvider,
    private val appConfig: AppConfig,
    @Assisted private val savedStateHandle: SavedStateHandle,
) : MVPPresenter<BasePhoneVerificationPresenter.View>(View::class.java) {

    private var smsBroadcastReceiver: SmsBroadcastReceiver? = null
    private lateinit var delegate: Delegate
    private lateinit var phoneNumber: Phonenumber.PhoneNumber

    /**
     * Both start out disposed, which means nothing is in flight, so the first verify and the first
     * send pass their isDisposed guards.
     */
    private var verifyPhoneNumberDisposable: Disposable = Disposables.disposed()
    private var sendUserVerificationDisposable: Disposable = Disposables.disposed()

    fun init(delegate: Delegate, phoneNumber: Phonenumber.PhoneNumber) {
        // A presenter kept for a recreated fragment has already sent the SMS and tracked the open.
        val firstInit = !this::phoneNumber.isInitialized
        this.delegate = delegate
        this.phoneNumber = phoneNumber

        if (firstInit) requestUserVerification(handleResults = false)

        if (firstInit) AnalyticsManager.track(AnalyticsKey.SMS_VERIFY_OPEN)
        // This runs on every init, including for a kept presenter, so the locally stored user
        // always takes the latest number.
        userUseCase.updateUserLocal(InitUpdateUserAction(phoneNumber))
            .subscribe()
    }

    override fun attachView(view: View) {
        super.attachView(view)

        // A fresh receiver is created on each attach and removed in detachView, so at most one
        // registration comes from each attach.
        registerBroadcastReceiver()
        setupSmsRetrieverService()
    }

    override fun detachView() {
        super.detachView()

        // Disposing drops pending results while no view is attached and reopens both guards for
        // the next attach.
        verifyPhoneNumberDisposable.dispose()
        sendUserVerificationDisposable.dispose()
        unregisterBroadcastReceiver()
    }

    fun onResendPressed() {
        AnalyticsManager.track(AnalyticsKey.SMS_VERIFY_NEWSMS)

        requestUserVerification(handleResults = true)
    }

    fun onChangePhoneNumber() {
        AnalyticsManager.track(AnalyticsKey.SMS_VERIFY_CHANGE)

        view.navigateToChangePhone()
    }

    fun onCodeEntered(code: String) {
        // Repeated submissions are ignored while a check is running. The guard opens again once
        // the Single finishes or is disposed.
        if (!verifyPhoneNumberDisposable.isDisposed) return

        view.showLoader(true)

        verifyPhoneNumberDisposable = clientAPI.verifyPhoneNumber(phoneNumber, code)
            .flatMap {
                // Only a true result refreshes the user. doOnSuccess sits before observeOn, so
                // onUserUpdated runs on the thread that refreshUserSingle emits on, not
                // necessarily the main thread.
                if (it) {
                    userUseCase.refreshUserSingle()
                        .doOnSuccess { result ->
                            delegate.onUserUpdated(result)
                        }
                        .map {
                            // The refreshed user is reduced to true, so both branches yield a
                            // Single of Boolean.
                            true
                        }
                } else {
                    Single.just(false)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onVerifyPhoneNumberSuccess, ::onVerifyPhoneNumberError)
    }

    private fun requestUserVerification(handleResults: Boolean) {
        // The guard covers only the network send. That disposable is assigned after the token
        // arrives, so the reCAPTCHA step itself is not guarded.
        if (!sendUserVerificationDisposable.isDisposed) return

        coroutineScope.launch {

            val recapClient: RecaptchaClient? = recaptchaProvider.getClient()
            // Without a client, no request is sent and the view is not told.
            if (recapClient == null) {
                return@launch
            }

            val result = recapClient.execute(action = RecaptchaAction.custom("smsVerification"))
            // A successful result's value is used as the token, and any exception shows the
            // no-network message.
            if (result.isSuccess) {
                sendUserVerification(result.getOrNull() as String)
            }
            if (result.exceptionOrNull() != null) {
                view.showVerifyUserFailedNoNetwork()
            }
        }
    }

    private fun sendUserVerification(token: String) {
        sendUserVerificationDisposable = clientAPI.requestUserVerification(
            phoneNumber,
            token,
            appConfig.reCaptchaKey
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The handler receives the outcome through accept, and stream errors go to
                // Inform.ignoreError.
                it.accept(OnUserVerificationHandler())
            }, Inform::ignoreError)
    }

    /**
     * Runs on the main thread. It hides the loader first, then tracks the outcome and routes the
     * view to success or failure.
     */
    internal fun onVerifyPhoneNumberSuccess(isVerified: Boolean) {
        view.showLoader(false)
        if (isVerified) {
            AnalyticsManager.track(AnalyticsKey.SMS_VERIFY_SUCCESS)

            view.onVerificationSuccess()
        } else {
            AnalyticsManager.track(AnalyticsKey.SMS_VERIFY_FAIL)

            view.showVerifyUserFailed()
        }
    }

    /**
     * Errors from both the verify call and the user refresh end up here.
     */
    internal fun onVerifyPhoneNumberError(throwable: Throwable) {
        view.showVerifyUserFailedNoNetwork()
        view.showLoader(false)
    }

    private fun registerBroadcastReceiver() {
        smsBroadcastReceiver = SmsBroadcastReceiver()

        smsBroadcastReceiver!!.delegate = object : SmsBroadcastReceiver.automatedPhoneVerification {
            override fun onPhoneVerificationSuccess(message: String) {
                // Extracts the digits following ": " in the received SMS
                val pattern = Pattern.compile(": ([0-9]+)")
                val matcher = pattern.matcher(message)
                if (matcher.find()) {
                    // For example, "code: 482913" yields "482913". Only the first match is used,
                    // and a message with no match is ignored.
                    view.onVerificationCodeReceived(matcher.group(1) ?: "")
                }
            }

            override fun onPhoneVerificationFailed() {

            }
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        // The receiver is registered on the application context, so it outlives the view unless
        // detachView unregisters it.
        application.registerReceiver(smsBroadcastReceiver, intentFilter)
    }

    private fun unregisterBroadcastReceiver() {
        application.unregisterReceiver(smsBroadcastReceiver)
    }

    private fun setupSmsRetrieverService() {

        val client: SmsRetrieverClient = SmsRetriever.getClient(application)

        // A failure to start is only logged. Automatic code capture then does not happen, but
        // manual entry still works.
        val task: Task<Void?> = client.startSmsRetriever()

        task.addOnSuccessListener {

        }

        task.addOnFailureListener { e ->
            Timber.e(e, "SMS listener failed")
        }
    }

    interface View : MVPView {
        fun navigateToChangePhone()

        fun showLoader(show: Boolean)

        fun showRequestSent()

        fun showResendTimeLeft(resendTimeLeft: Int)

        fun showVerifyUserFailed()

        fun showVerifyUserFailedNoNetwork()

        fun showRecaptchaError()

        fun onVerificationCodeReceived(code: String)

        fun onVerificationSuccess()
    }

    // region handlers
    private inner class OnUserVerificationHandler : UserVerificationHandler {
        override fun onResult(userVerification: UserVerification) {
            // The request-sent state is shown only when the server reports that it sent a message.
            if (userVerification.requestSent) {
                view.showRequestSent()
            }
        }

        override fun onQuotaExceeded(userVerification: UserVerification) {
            // Quota-exceeded and unknown-error outcomes also show the request-sent state, so the
            // user gets no error message for either.
            view.showRequestSent()
        }

        override fun onRecaptchaError() {
            view.showRecaptchaError()
        }

        override fun onUnknownError() {
            view.showRequestSent()
        }
    }
    // endregion

    open class Delegate {
        /**
         * The default does nothing, so callers override this only if they need the refreshed user.
         */
        open fun onUserUpdated(user: UserEntity) {}
    }

    /**
     * Dagger generates this factory, which supplies the SavedStateHandle when the presenter is
     * created.
     */
    @AssistedFactory
    interface Factory : AssistedSavedStateViewModelFactory<BasePhoneVerificationPresenter>
}
