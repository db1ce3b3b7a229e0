package com.landavik.booking;

public enum BookingTimeType {
    /** As soon as possible. */
    Now,
    Pickup
}
