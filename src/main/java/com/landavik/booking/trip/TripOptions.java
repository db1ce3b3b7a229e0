package com.landavik.booking.trip;

/**
 * What may still be changed on a booked trip, as the API describes it.
 */
public class TripOptions {
}
