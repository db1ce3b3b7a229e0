package com.landavik.start

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.landavik.application.AppRepository
import com.landavik.content.booking.dialog.SelectCountryCodeDialog
import com.landavik.customviews.PhoneNumberInputField
import com.landavik.network.ClientApi
import com.landavik.network.models.UserAuthCredentials
import com.landavik.user.UserEntity
import com.landavik.user.UserUseCase
import com.landavik.user.profile.RegisterUserView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject

/**
 * The sign-up profile step: checks name, password and phone, creates the account, signs in and
 * saves the phone on the user. In phone-only mode it saves the phone of the signed-in user.
 */
class StartRegisterUserPresenter @Inject constructor(
    private val clientApi: ClientApi,
    private val appRepository: AppRepository,
    private val userUseCase: UserUseCase
) : PhoneNumberInputField.Delegate, SelectCountryCodeDialog.Delegate, StartTermsDialog.Callbacks {

    private lateinit var view: RegisterUserView
    private var onlyPhoneNumber = false
    private var accountCreated = false
    private var name = ""
    private var password = ""
    private var nationalNumber = ""
    private var countryCode = DEFAULT_COUNTRY_CODE
    private var request: Disposable = Disposables.disposed()

    fun init(view: RegisterUserView, onlyPhoneNumber: Boolean) {
        this.view = view
        this.onlyPhoneNumber = onlyPhoneNumber
        view.updatePhoneNumberInputCountryCode(countryCode)
        view.setSaveButtonEnabled(true)
    }

    /**
     * Not while the account is being saved, and never in phone-only mode, where the phone is
     * required.
     */
    fun isBackAllowed(): Boolean = !onlyPhoneNumber && request.isDisposed

    fun onNameChanged(name: String) {
        this.name = name
        if (isNameValid()) view.hideNameError()
    }

    fun onPasswordChanged(password: String) {
        this.password = password
        if (isPasswordValid()) view.hidePasswordError()
    }

    override fun onPhoneNumberChanged(nationalNumber: String) {
        this.nationalNumber = nationalNumber
        if (phoneNumber() != null) view.hidePhoneNumberError()
    }

    override fun onCountryCodeClicked() {
        view.showSelectCountryCodeDialog()
    }

    override fun onCountryCodeSelected(countryCode: Int) {
        this.countryCode = countryCode
        view.updatePhoneNumberInputCountryCode(countryCode)
        if (phoneNumber() != null) view.hidePhoneNumberError()
    }

    override fun onTermsAccepted() {
        view.setTermsAccepted(true)
        onCreateButtonClicked()
    }

    override fun onTermsDeclined() {
        view.setTermsAccepted(false)
    }

    /**
     * Creates the account once; after that, as when the user came back to change the phone, only
     * the phone is saved.
     */
    fun onCreateButtonClicked() {
        val nameValid = validate(isNameValid(), view::showNameValidationError, view::hideNameError)
        val passwordValid = validate(isPasswordValid(), view::showPasswordValidationError, view::hidePasswordError)
        val phoneNumber = validatePhoneNumber() ?: return
        if (!nameValid || !passwordValid) return
        if (accountCreated) {
            savePhoneNumber(phoneNumber, userUseCase.refreshUserSingle())
            return
        }
        val email = view.email
        val names = name.trim().split(Regex("\\s+"), limit = 2)
        savePhoneNumber(phoneNumber, clientApi.createUser(email, password, names[0], names.getOrElse(1) { "" })
            .andThen(clientApi.getUserAuthCredentials(UserAuthCredentials(email, password)))
            .flatMap { credentials ->
                appRepository.refreshUserAuthTokens(credentials)
                accountCreated = true
                userUseCase.refreshUserSingle()
            })
    }

    fun verifyPhoneNumber() {
        val phoneNumber = validatePhoneNumber() ?: return
        savePhoneNumber(phoneNumber, userUseCase.refreshUserSingle())
    }

    /**
     * A save still running is cancelled, and the screen is left ready to save again on return.
     */
    fun stop() {
        if (!request.isDisposed) view.hideLoader()
        request.dispose()
    }

    fun onTransitionStarted() {
        view.setSaveButtonEnabled(false)
    }

    fun onTransitionEnded(viewDestroyed: Boolean) {
        if (!viewDestroyed) view.setSaveButtonEnabled(true)
    }

    /**
     * Puts the number on the user as unverified, then goes to verification when the server wants
     * the number verified.
     */
    private fun savePhoneNumber(phoneNumber: Phonenumber.PhoneNumber, user: Single<UserEntity>) {
        view.showLoader()
        request = user
            .flatMap { current ->
                current.unverifiedPhoneNumber = phoneNumber
                clientApi.updateUser(current).andThen(userUseCase.refreshUserSingle())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ updated ->
                view.hideLoader()
                if (updated.needsPhoneVerification) {
                    view.showVerifyPhoneNumberDialog(phoneNumber)
                } else {
                    view.finishWithOk()
                }
            }, {
                view.hideLoader()
                view.showGenericNetworkError()
            })
    }

    private fun validate(valid: Boolean, showError: () -> Unit, hideError: () -> Unit): Boolean {
        if (valid) hideError() else showError()
        return valid
    }

    private fun validatePhoneNumber(): Phonenumber.PhoneNumber? {
        val phoneNumber = phoneNumber()
        when {
            nationalNumber.isBlank() -> view.showPhoneNumberRequiredError()
            phoneNumber == null -> view.showPhoneNumberValidationError()
            else -> view.hidePhoneNumberError()
        }
        return phoneNumber
    }

    private fun isNameValid() = name.isNotBlank()

    /**
     * At least 8 characters, with a letter and a digit.
     */
    private fun isPasswordValid() =
        password.length >= MIN_PASSWORD_LENGTH && password.any(Char::isLetter) && password.any(Char::isDigit)

    /**
     * The number, if it is a valid one for the chosen country code.
     */
    private fun phoneNumber(): Phonenumber.PhoneNumber? {
        val phoneNumberUtil = PhoneNumberUtil.getInstance()
        return try {
            phoneNumberUtil.parse(nationalNumber, phoneNumberUtil.getRegionCodeForCountryCode(countryCode))
                .takeIf(phoneNumberUtil::isValidNumber)
        } catch (e: NumberParseException) {
            null
        }
    }

    companion object {
        private const val DEFAULT_COUNTRY_CODE = 46
        private const val MIN_PASSWORD_LENGTH = 8
    }
}
