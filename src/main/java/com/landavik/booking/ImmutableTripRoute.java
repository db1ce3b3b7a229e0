/*
 * Holds the from, to and optional via points of a trip and answers which of them carry an address.
 */
package com.landavik.booking;

import androidx.annotation.Nullable;

import com.landavik.booking.trip.TripRoute;
import com.landavik.models.address.StreetLocation;
import com.landavik.models.address.StreetLocationArea;

public final class ImmutableTripRoute implements TripRoute {

    private final StreetLocation from;
    private final StreetLocation to;
    private final StreetLocation via;

    private ImmutableTripRoute(StreetLocation from, StreetLocation to, @Nullable StreetLocation via) {
        this.from = from;
        this.to = to;
        // A missing via becomes StreetLocationArea.EMPTY, so getVia never returns null and hasVia
        // can call into it.
        this.via = via == null ? StreetLocationArea.EMPTY : via;
    }

    public static TripRoute create(StreetLocation from, StreetLocation to, @Nullable StreetLocation via) {
        return new ImmutableTripRoute(from, to, via);
    }

    /**
     * The way back: from and to swapped, through the same via.
     */
    public static TripRoute createReturnRoute(TripRoute route) {
        // For A to B via C this gives B to A via C; a via that was replaced by EMPTY stays EMPTY.
        return new ImmutableTripRoute(route.getTo(), route.getFrom(), route.getVia());
    }

    @Override
    public StreetLocation getFrom() {
        return from;
    }

    @Override
    public StreetLocation getTo() {
        return to;
    }

    @Override
    public StreetLocation getVia() {
        return via;
    }

    @Override
    public boolean hasFrom() {
        // A point counts as present only when its full address text is non-empty; from and to are
        // not null-checked, so a null point throws here.
        return !from.getFullAddress().isEmpty();
    }

    @Override
    public boolean hasTo() {
        return !to.getFullAddress().isEmpty();
    }

    @Override
    public boolean hasVia() {
        return !via.getFullAddress().isEmpty();
    }
}
