/*
 * Wraps an API Address as a StreetLocation, reading each value from the address on every call
 * rather than storing copies.
 */
package com.landavik.models.address;

import com.landavik.api.entity.Address;
import com.landavik.location.Coordinate;
import com.landavik.util.StringUtil;

public class StreetLocationAddress extends StreetLocation {

    private static final long serialVersionUID = 1L;

    private final Address address;

    public StreetLocationAddress(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }

    @Override
    public void accept(StreetLocationVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public Coordinate getCoordinate() {
        // A new Coordinate is built on each call from the address's latitude and longitude, so
        // this override never returns null.
        return new Coordinate(address.getLatitude(), address.getLongitude());
    }

    @Override
    public String getStreetName() {
        return address.getStreetName();
    }

    /**
     * Street and number, for example "Drottninggatan 12B".
     */
    @Override
    public String getTitle() {
        // The two parts are joined by one space and then trimmed, so when the number part is empty
        // the title is the street name alone, with no trailing space.
        return (StringUtil.emptyIfNull(address.getStreetName()) + " "
                + StringUtil.emptyIfNull(address.getStreetNumberAndLetter())).trim();
    }

    @Override
    public String getFullAddress() {
        return address.getFullDescription();
    }
}
