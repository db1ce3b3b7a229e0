/*
 * Declares the read side of a calculated trip, with the nullability of each value marked by
 * annotation.
 */
package com.landavik.booking;

import com.landavik.api.entity.Address;
import com.landavik.api.entity.Promotion;
import com.landavik.network.booking.model.CampaignRegionTripModel;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * What the server calculated for a trip: price, times and the addresses it resolved.
 */
public interface TripCalculation {
    @Nullable
    DateTime getPickupTime();

    @Nullable
    DateTime getArrivalTime();

    @Nonnull
    BookingPrice getBookingPrice();

    @Nonnull
    List<Promotion> getPromotions();

    @Nonnull
    List<String> getOrderAttributes();

    @Nullable
    CampaignRegionTripModel getCampaignRegionArea();

    @Nonnull
    Address getFromAddress();

    @Nonnull
    Address getToAddress();

    @Nullable
    Address getViaAddress();

    /**
     * A boxed Boolean with no annotation either way; unboxing a null result would throw
     * NullPointerException.
     */
    Boolean getIsTravelNow();
}
