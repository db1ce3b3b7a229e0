/*
 * Gives TripCalculation a builder-based form: builder() returns the builder of
 * AutoValue_ImmutableTripCalculation, whose build() makes the instance, and toBuilder() starts a
 * builder from an existing calculation so single values can be changed.
 */
package com.landavik.booking;

import com.landavik.api.entity.Address;
import com.landavik.api.entity.Promotion;
import com.landavik.network.booking.model.CampaignRegionTripModel;

import java.util.List;

import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Its implementation is the committed AutoValue_ImmutableTripCalculation.
 */
public abstract class ImmutableTripCalculation implements TripCalculation {

    public static Builder builder() {
        return new AutoValue_ImmutableTripCalculation.Builder();
    }

    public abstract ImmutableTripCalculation.Builder toBuilder();

    public abstract static class Builder {
        public abstract Builder setPickupTime(@Nullable DateTime pickupTime);

        public abstract Builder setArrivalTime(@Nullable DateTime arrivalTime);

        public abstract Builder setBookingPrice(BookingPrice bookingPrice);

        public abstract Builder setPromotions(List<Promotion> promotions);

        public abstract Builder setOrderAttributes(List<String> orderAttributes);

        public abstract Builder setCampaignRegionArea(@Nullable CampaignRegionTripModel campaignRegionArea);

        public abstract Builder setFromAddress(Address fromAddress);

        public abstract Builder setToAddress(Address toAddress);

        public abstract Builder setViaAddress(@Nullable Address viaAddress);

        /**
         * Takes a boxed Boolean, matching the type that getIsTravelNow returns.
         */
        public abstract Builder setIsTravelNow(Boolean isTravelNow);

        public abstract ImmutableTripCalculation build();
    }
}
