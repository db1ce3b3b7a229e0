/*
 * Drives an SMS phone-verification dialog: it gets a reCAPTCHA token, asks the backend to text a
 * code, listens for the incoming SMS to pick the code out, and submits the entered code for
 * checking. Outcomes go to whichever View is attached, and a no-op view absorbs them before start
 * and after stop. Two Rx subscriptions act as in-flight guards, so a new call is skipped while the
 * previous one is still live. The expected order is init, then start with a view, then stop, which
 * detaches the view, cancels requests and unregisters the SMS receiver.
 */
package com.landavik.content.booking.dialog

import android.content.Context
import android.content.IntentFilter
import android.util.Log
import com.landavik.analytics.AnalyticsKey
import com.landavik.analytics.AnalyticsManager
import com.landavik.application.AppConfig
import com.landavik.broadcasts.SmsBroadcastReceiver
import com.landavik.di.RecaptchaProvider
import com.landavik.network.ClientApi
import com.landavik.network.UserVerificationHandler
import com.landavik.user.UserEntity
import com.landavik.user.UserUseCase
import com.landavik.user.UserVerification
import com.facebook.FacebookSdk
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.tasks.Task
import com.google.android.recaptcha.RecaptchaAction
import com.google.i18n.phonenumbers.Phonenumber
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.regex.Matcher
import java.util.regex.Pattern
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VerifyPhoneNumberPresenter @Inject constructor(
    private val clientApi: ClientApi,
    private val userUseCase: UserUseCase,
    private val context: Context,
    private val recaptchaProvider: RecaptchaProvider,
    private val coroutineScope: CoroutineScope,
    private val appConfig: AppConfig
) : SmsBroadcastReceiver.automatedPhoneVerification {
    /**
     * Set by init; onCodeEntered and sendUserVerification force-unwrap it, so calling them while
     * it is null throws.
     */
    var phoneNumber: Phonenumber.PhoneNumber? = null

    /**
     * Lets results that arrive when no screen is attached land on no-op methods instead of a stale
     * view.
     */
    private var view: View = EMPTY_VIEW
    private var smsBroadcastReceiver: SmsBroadcastReceiver? = null

    /**
     * Starting in the disposed state lets the isDisposed guards admit the first request.
     */
    private var verifyPhoneNumberDisposable: Disposable = Disposables.disposed()
    private var sendUserVerificationDisposable: Disposable = Disposables.disposed()

    /**
     * The send request starts before start attaches a view, so its outcome reaches whichever view
     * is attached when the coroutine finishes.
     */
    fun init(phoneNumber: Phonenumber.PhoneNumber?) {
        this.phoneNumber = phoneNumber
        requestUserVerification(handleResults = false)
    }

    fun start(view: View) {
        AnalyticsManager.track(AnalyticsKey.SMS_VERIFY_OPEN)
        this.view = view
        registerBroadcastReciever()
        setUpSmsRetrieverService()
    }

    /**
     * Disposing cancels pending work so late results cannot reach a detached view, and leaves both
     * fields disposed, which the guards treat as idle.
     */
    fun stop() {
        view = EMPTY_VIEW
        verifyPhoneNumberDisposable.dispose()
        verifyPhoneNumberDisposable = Disposables.disposed()
        sendUserVerificationDisposable.dispose()
        sendUserVerificationDisposable = Disposables.disposed()
        removeBroadcastReceiver()
    }

    fun onResendPressed() {
        AnalyticsManager.track(AnalyticsKey.SMS_VERIFY_NEWSMS)
        requestUserVerification(handleResults = true)
    }

    fun onChangePhoneNumber() {
        AnalyticsManager.track(AnalyticsKey.SMS_VERIFY_CHANGE)
        view.verificationCancelled()
    }

    fun onCodeEntered(code: String?) {
        // A live subscription means a check is already running, so repeated submissions are
        // dropped until it ends.
        if (!verifyPhoneNumberDisposable.isDisposed) return

        view.showLoader()

        // On a true result the local user record is updated first and the true is passed on. On
        // false the update is skipped. Either value reaches onVerifyPhoneNumberSuccess, while a
        // thrown error goes to onVerifyPhoneNumberError.
        clientApi.verifyPhoneNumber(phoneNumber!!, code!!)
            .flatMap<Boolean> { success ->
                if (!success) {
                    Single.just(success)
                } else {
                    // Moves the number from unverified to verified in the locally stored user so
                    // the app stops asking for verification.
                    userUseCase.updateUserLocal(object : UserUseCase.UpdateUserAction {
                        override fun update(user: UserEntity) {
                            user.mobilePhoneNumber = phoneNumber
                            user.unverifiedPhoneNumber = null
                            user.phoneNumberVerified = true
                            user.needsPhoneVerification = false
                        }
                    })
                        .map { success }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { success -> onVerifyPhoneNumberSuccess(success) },
                { throwable -> onVerifyPhoneNumberError() }
            ).also { verifyPhoneNumberDisposable = it }
    }

    /**
     * Runs in the injected coroutine scope. If the provider returns no client, nothing happens and
     * the view gets no callback. A token failure is shown as the no-network message.
     */
    private fun requestUserVerification(handleResults: Boolean) {
        coroutineScope.launch {
            recaptchaProvider.getClient()?.let { recaptchaClient ->
                val result = recaptchaClient.execute(RecaptchaAction.custom("smsVerification"))
                result.onSuccess { token ->
                    sendUserVerification(token = token)
                }
                if (result.isFailure) {
                    view.showVerifyUserFailedNoNetwork()
                }
            }
        }
    }

    /**
     * Sends the token together with the configured reCAPTCHA key. A stream error shows the
     * resend-failed message, and a delivered result is dispatched through
     * OnUserVerificationHandler.
     */
    private fun sendUserVerification(token: String) {
        if (!sendUserVerificationDisposable.isDisposed) return
        clientApi.requestUserVerification(phoneNumber!!, token, appConfig.getReCaptchaKey())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { single -> single.accept(OnUserVerificationHandler()) },
                { view.showResendFailed() }
            ).also { sendUserVerificationDisposable = it }
    }

    private fun onVerifyPhoneNumberSuccess(success: Boolean) {
        view.hideLoader()
        if (success) {
            AnalyticsManager.track(AnalyticsKey.SMS_VERIFY_SUCCESS)
            view.showUserVerifiedAndDismiss()
        } else {
            AnalyticsManager.track(AnalyticsKey.SMS_VERIFY_FAIL)
            view.showVerifyUserFailed()
        }
    }

    private fun onVerifyPhoneNumberError() {
        view.hideLoader()
        view.showVerifyUserFailedNoNetwork()
    }

    interface View {
        fun showRequestSent()
        fun showRecaptchaError()

        fun showResendFailed()
        fun showVerifyUserFailedNoNetwork()
        fun showVerifyUserFailed()
        fun showUserVerifiedAndDismiss()

        fun hideLoader()
        fun showLoader()

        fun showResendTimeLeft(resendTimeLeft: Int)

        fun verificationCancelled()
        fun onVerificationCodeReceived(code: String?)
    }

    /**
     * Quota-exceeded and unknown errors are shown the same way as a successful send. A result with
     * requestSent false shows nothing.
     */
    private inner class OnUserVerificationHandler : UserVerificationHandler {
        override fun onResult(userVerification: UserVerification) {
            if (userVerification.requestSent) {
                view.showRequestSent()
            }
        }

        override fun onQuotaExceeded(userVerification: UserVerification) {
            view.showRequestSent()
        }

        override fun onRecaptchaError() {
            view.showRecaptchaError()
        }

        override fun onUnknownError() {
            view.showRequestSent()
        }
    }

    /**
     * The presenter is set as delegate, so a retrieved message comes back through
     * onPhoneVerificationSuccess. The receiver is registered on the application context from
     * FacebookSdk, and removeBroadcastReceiver must use that same context.
     */
    fun registerBroadcastReciever() {
        smsBroadcastReceiver = SmsBroadcastReceiver()
        smsBroadcastReceiver!!.setDelegate(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        FacebookSdk.getApplicationContext().registerReceiver(smsBroadcastReceiver, intentFilter)
    }

    /**
     * For example, "Your code is: 482913" matches ": 482913" and passes "482913" to the view. Only
     * the first match is used, and text with no match produces no callback.
     */
    override fun onPhoneVerificationSuccess(message: String) {
        // The verification code is the run of digits following ": " in the SMS text
        val pattern: Pattern = Pattern.compile(": ([0-9]+)")
        val matcher: Matcher = pattern.matcher(message)
        if (matcher.find()) {
            val verificationCode = matcher.group(1)
            view.onVerificationCodeReceived(verificationCode)
        }
    }

    override fun onPhoneVerificationFailed() {
    }

    /**
     * Asks Play services to watch for the code SMS and broadcast SMS_RETRIEVED_ACTION to the
     * receiver registered in start. The success and failure listeners only log.
     */
    private fun setUpSmsRetrieverService() {
        val client: SmsRetrieverClient = SmsRetriever.getClient(context)
        val task: Task<Void> = client.startSmsRetriever()

        task.addOnSuccessListener {
            Log.d("Listening for sms", "")
        }

        task.addOnFailureListener {
            Log.d("sms listener failed:", "")
        }
    }

    /**
     * Unregisters the receiver that the last registerBroadcastReciever call stored.
     */
    fun removeBroadcastReceiver() {
        FacebookSdk.getApplicationContext().unregisterReceiver(smsBroadcastReceiver)
    }

    companion object {
        /**
         * Every method is empty, so the presenter can call the view without null checks.
         */
        private val EMPTY_VIEW = object : View {
            override fun showLoader() {}
            override fun hideLoader() {}
            override fun showRecaptchaError() {}
            override fun showRequestSent() {}
            override fun showResendFailed() {}
            override fun showResendTimeLeft(resendTimeLeft: Int) {}
            override fun showVerifyUserFailedNoNetwork() {}
            override fun showVerifyUserFailed() {}
            override fun showUserVerifiedAndDismiss() {}
            override fun verificationCancelled() {}
            override fun onVerificationCodeReceived(code: String?) {
            }
        }
    }
}
