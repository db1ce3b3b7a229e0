package com.landavik.booking.models;

import androidx.annotation.Nullable;

import com.landavik.booking.BookingOrder;
import com.landavik.booking.trip.TripStatus;

import org.joda.time.Duration;

public final class BookingHelpers {

    private BookingHelpers() {
    }

    /**
     * A trip is active once a car is being looked for; a trip booked for later waits idle.
     */
    public static boolean isTripActive(Booking booking) {
        return booking.status() == TripStatus.SearchingForCar;
    }

    /**
     * The time from pickup to arrival, or null while either is unknown.
     */
    @Nullable
    public static Duration calculateTravelTime(BookingOrder order) {
        if (order.getPickupTime() == null || order.getArrivalTime() == null) {
            return null;
        }
        return new Duration(order.getPickupTime(), order.getArrivalTime());
    }
}
