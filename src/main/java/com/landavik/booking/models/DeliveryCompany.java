/*
 * Holds the company's short name, the vehicle id and an optional phone number, all fixed at
 * construction.
 */
package com.landavik.booking.models;

import androidx.annotation.Nullable;

/**
 * The taxi company and car that took the trip.
 */
public class DeliveryCompany {

    private final String shortName;
    private final String vehicleId;
    @Nullable
    private final String companyPhoneNumber;

    public DeliveryCompany(String shortName, String vehicleId, @Nullable String companyPhoneNumber) {
        this.shortName = shortName;
        this.vehicleId = vehicleId;
        this.companyPhoneNumber = companyPhoneNumber;
    }

    public String shortName() {
        return shortName;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    /**
     * Both null and an empty string count as no number. getCompanyPhoneNumber still returns either
     * one exactly as stored.
     */
    public boolean hasCompanyPhoneNumber() {
        return companyPhoneNumber != null && !companyPhoneNumber.isEmpty();
    }

    public String getCompanyPhoneNumber() {
        return companyPhoneNumber;
    }
}
