/*
 * Holds a booking to prefill: two required coordinates plus an optional via point, time and
 * product, built through the builder of AutoValue_PresetBookingData.
 */
package com.landavik.booking;

import com.landavik.booking.models.TripProduct;
import com.landavik.location.Coordinate;

import java.io.Serializable;

import javax.annotation.Nullable;

/**
 * A booking filled in ahead, from a link or an earlier trip. Its implementation is the committed
 * AutoValue_PresetBookingData.
 */
public abstract class PresetBookingData implements Serializable {

    public static PresetBookingData create(Coordinate from, Coordinate to) {
        return builder().setFrom(from).setTo(to).build();
    }

    public static Builder builder() {
        return new AutoValue_PresetBookingData.Builder();
    }

    /**
     * Being Serializable, an instance can only be written out if its Coordinate and TripProduct
     * values are serializable too.
     */
    public abstract Coordinate from();

    public abstract Coordinate to();

    @Nullable
    public abstract Coordinate via();

    @Nullable
    public abstract BookingTime bookingTime();

    @Nullable
    public abstract TripProduct product();

    public abstract static class Builder {
        public abstract Builder setFrom(Coordinate from);

        public abstract Builder setTo(Coordinate to);

        public abstract Builder setVia(@Nullable Coordinate via);

        public abstract Builder setBookingTime(@Nullable BookingTime bookingTime);

        public abstract Builder setProduct(@Nullable TripProduct product);

        public abstract PresetBookingData build();
    }
}
