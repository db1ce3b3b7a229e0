package com.landavik.user.verification

import com.google.i18n.phonenumbers.Phonenumber
import com.landavik.user.UserEntity
import com.landavik.user.UserUseCase

/**
 * Keeps the number being verified on the local user until the code is accepted.
 */
class InitUpdateUserAction(private val phoneNumber: Phonenumber.PhoneNumber) : UserUseCase.UpdateUserAction {
    override fun update(user: UserEntity) {
        user.unverifiedPhoneNumber = phoneNumber
    }
}
