/*
 * Adds the sign-up steps to the input form; after the phone is saved, the presenter calls
 * showVerifyPhoneNumberDialog or finishWithOk.
 */
package com.landavik.user.profile

import com.google.i18n.phonenumbers.Phonenumber

/**
 * The sign-up form, with the steps it leads to.
 */
interface RegisterUserView : InputUserDataView {
    fun setChangeEmailButtonVisible(visible: Boolean)
    fun showDuplicateEmailRegistrationError()
    fun startLoginEmailDialog()
    fun showSelectCountryCodeDialog()
    fun setTermsAccepted(accepted: Boolean)
    fun showVerifyPhoneNumberDialog(phoneNumber: Phonenumber.PhoneNumber)
    fun finishWithOk()
}
