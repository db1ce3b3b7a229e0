/*
 * Holds a traveller's name and an optional parsed libphonenumber number as an immutable pair.
 */
package com.landavik.booking;

import androidx.annotation.Nullable;

import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Who travels, as the driver and the calendar note see it.
 */
public final class ContactInfo {

    private final String fullName;
    /**
     * Null when no number is known; readers must check before formatting it.
     */
    @Nullable
    private final Phonenumber.PhoneNumber phoneNumber;

    public ContactInfo(String fullName, @Nullable Phonenumber.PhoneNumber phoneNumber) {
        this.fullName = fullName;
        this.phoneNumber = phoneNumber;
    }

    public String getFullName() {
        return fullName;
    }

    @Nullable
    public Phonenumber.PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }
}
