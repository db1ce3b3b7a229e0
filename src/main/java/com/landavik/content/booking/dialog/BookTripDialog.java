package com.landavik.content.booking.dialog;

/**
 * Booking a trip again from an earlier one.
 */
public final class BookTripDialog {

    public enum BookTripType {
        SAME_TRIP,
        RETURN_TRIP
    }

    private BookTripDialog() {
    }
}
