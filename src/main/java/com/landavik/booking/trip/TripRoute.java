package com.landavik.booking.trip;

import com.landavik.models.address.StreetLocation;

/**
 * getVia never gives null: a route without a via gives a location whose full address is "".
 */
public interface TripRoute {
    StreetLocation getFrom();

    StreetLocation getTo();

    StreetLocation getVia();

    boolean hasFrom();

    boolean hasTo();

    boolean hasVia();
}
