package com.landavik.booking.trip;

public enum TripStatus {
    /** Booked for later; no car is looked for yet. */
    Idle,
    SearchingForCar
}
