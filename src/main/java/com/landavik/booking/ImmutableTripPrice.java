/*
 * Carries a described price whose discount and fee are both absent.
 */
package com.landavik.booking;

import androidx.annotation.Nullable;

import com.landavik.booking.trip.TripPrice;

/**
 * A trip price without discount or fee.
 */
public final class ImmutableTripPrice implements TripPrice {

    private final String description;
    private final double totalAmount;
    private final String currency;

    public ImmutableTripPrice(String description, double totalAmount, String currency) {
        this.description = description;
        this.totalAmount = totalAmount;
        this.currency = currency;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public double getTotalAmount() {
        return totalAmount;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    @Nullable
    @Override
    public Double getDiscount() {
        // Null, not zero, signals no discount, so callers checking for a discount must test for
        // null.
        return null;
    }

    @Nullable
    @Override
    public Double getFeeAmount() {
        // Likewise null for the fee.
        return null;
    }
}
