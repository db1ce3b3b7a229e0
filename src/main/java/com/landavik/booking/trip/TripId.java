/*
 * Wraps a trip id string as a serializable value that can only be made through create. Two TripIds
 * are equal when their strings are equal, and toString returns the bare string.
 */
package com.landavik.booking.trip;

import java.io.Serializable;

public final class TripId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;

    private TripId(String id) {
        this.id = id;
    }

    public static TripId create(String id) {
        return new TripId(id);
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TripId && ((TripId) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
