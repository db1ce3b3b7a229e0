/*
 * Mutable user record whose fields callers edit in place, as when a phone number is set before an
 * update.
 */
package com.landavik.user

import com.google.i18n.phonenumbers.Phonenumber

/**
 * The signed-in user as the app keeps it.
 */
class UserEntity(
    val id: String,
    var firstName: String,
    var lastName: String,
    var emailAddress: String?,
    var mobilePhoneNumber: Phonenumber.PhoneNumber?,
    var unverifiedPhoneNumber: Phonenumber.PhoneNumber?,
    var phoneNumberVerified: Boolean,
    var needsPhoneVerification: Boolean
) {
    /**
     * Trimmed so an empty part leaves no stray space: "Ann" and "" give "Ann".
     */
    val fullName: String
        get() = "$firstName $lastName".trim()
}
