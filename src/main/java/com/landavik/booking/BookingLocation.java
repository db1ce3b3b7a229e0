package com.landavik.booking;

import com.landavik.models.address.StreetLocation;

import java.util.EnumSet;

/**
 * A place of the booking form with the role it plays in the trip.
 */
public final class BookingLocation {

    public enum Type {
        FROM,
        TO,
        VIA,
        NO_TYPE;

        /**
         * The roles shown as markers on the map.
         */
        public static EnumSet<Type> getAllTypes() {
            return EnumSet.of(FROM, TO, VIA);
        }
    }

    private final Type type;
    private final StreetLocation location;

    private BookingLocation(Type type, StreetLocation location) {
        this.type = type;
        this.location = location;
    }

    public static BookingLocation create(Type type, StreetLocation location) {
        return new BookingLocation(type, location);
    }

    public Type getType() {
        return type;
    }

    public StreetLocation getLocation() {
        return location;
    }

    public String getAddressDescription() {
        return location.getFullAddress();
    }
}
