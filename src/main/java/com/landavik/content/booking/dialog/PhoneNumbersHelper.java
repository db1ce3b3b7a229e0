/*
 * Formats a parsed phone number for display as its national form, passing null through. The class
 * holds no state and cannot be instantiated.
 */
package com.landavik.content.booking.dialog;

import androidx.annotation.Nullable;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public final class PhoneNumbersHelper {

    private PhoneNumbersHelper() {
    }

    /**
     * The number as written at home, for example "070-123 45 67"; null for no number.
     */
    @Nullable
    public static String formatPhoneNumberAsNational(@Nullable Phonenumber.PhoneNumber phoneNumber) {
        // No number gives null, not an empty string.
        if (phoneNumber == null) {
            return null;
        }
        return PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
    }
}
