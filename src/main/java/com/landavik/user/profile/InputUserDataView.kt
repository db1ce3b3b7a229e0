/*
 * Form contract that a presenter drives. Each field has setters and show and hide calls for its
 * errors, while the save button, loader and network error belong to the whole form. The sign-up
 * presenter hides a field's error as soon as its input becomes valid, and it shows errors only
 * when save is pressed.
 */
package com.landavik.user.profile

/**
 * A form where the user enters their details: email, name, password and phone.
 */
interface InputUserDataView {

    enum class PasswordButtonType {
        SHOW,
        HIDE
    }

    val email: String

    fun setEmail(email: String)
    fun setEmailFieldEnabled(enabled: Boolean)
    fun showEmailRequiredError()
    fun showEmailValidationError()
    fun hideEmailError()

    fun setName(name: String)
    fun showNameValidationError()
    fun hideNameError()

    fun setPassword(password: String)
    fun clearPasswordInput()
    fun requestPasswordTextFocus()
    fun setPasswordFieldEnabled(enabled: Boolean)
    fun setPasswordFieldVisible(visible: Boolean)
    fun setPasswordButtonType(type: PasswordButtonType)
    fun showPasswordValidationError()
    fun hidePasswordError()

    fun setPhoneNumber(phoneNumber: String)
    fun updatePhoneNumberInputCountryCode(countryCode: Int)
    fun showPhoneNumberRequiredError()
    fun showPhoneNumberValidationError()
    fun hidePhoneNumberError()

    fun setSaveButtonEnabled(enabled: Boolean)
    fun showLoader()
    fun hideLoader()
    fun showGenericNetworkError()
}
