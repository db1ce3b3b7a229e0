/*
 * The price of a trip: the total and currency are always present, while the discount and fee may
 * be null.
 */
package com.landavik.booking.trip;

import androidx.annotation.Nullable;

public interface TripPrice {
    double getTotalAmount();

    String getCurrency();

    @Nullable
    Double getDiscount();

    @Nullable
    Double getFeeAmount();
}
