/*
 * Converts between the API's user body and the app's UserEntity. Phone numbers turn from E.164
 * strings into libphonenumber objects coming in, and back into E.164 strings going out.
 */
package com.landavik.api.entity

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.landavik.user.UserEntity

/**
 * The user as the API sends and takes it. Phone numbers travel in E.164 form, e.g. "+46701234567".
 */
data class UserResponseModel(
    val id: String?,
    val email: String?,
    val firstName: String?,
    val lastName: String?,
    val mobilePhoneNumber: String?,
    val unverifiedPhoneNumber: String?,
    val phoneNumberVerified: Boolean,
    val needsPhoneVerification: Boolean
) {
    /**
     * A missing id or name becomes an empty string, while the email stays nullable. A number that
     * libphonenumber cannot parse makes parse throw, so the whole conversion fails instead of
     * dropping that number.
     */
    fun toUserEntity() = UserEntity(
        id.orEmpty(),
        firstName.orEmpty(),
        lastName.orEmpty(),
        email,
        mobilePhoneNumber?.let(::parse),
        unverifiedPhoneNumber?.let(::parse),
        phoneNumberVerified,
        needsPhoneVerification
    )

    companion object {
        private val phoneNumberUtil = PhoneNumberUtil.getInstance()

        fun from(user: UserEntity) = UserResponseModel(
            user.id,
            user.emailAddress,
            user.firstName,
            user.lastName,
            user.mobilePhoneNumber?.let(::format),
            user.unverifiedPhoneNumber?.let(::format),
            user.phoneNumberVerified,
            user.needsPhoneVerification
        )

        // With no default region, the string must start with a plus and country code, like
        // "+46701234567". A national form such as "0701234567" throws.
        private fun parse(number: String): Phonenumber.PhoneNumber = phoneNumberUtil.parse(number, null)

        private fun format(number: Phonenumber.PhoneNumber): String =
            phoneNumberUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164)
    }
}
