/*
 * Holds one geocoded address with its coordinates, description and optional flight number, as the
 * API returns it. Only the street number can change after creation, through its setter. Every
 * other field is read-only from outside. Instances compare by value across all nine fields and
 * implement Serializable, so they can be written with Java serialization.
 */
package com.landavik.api.entity;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Objects;

/**
 * A geocoded address as the API gives it. The street number can be added later, when the user
 * supplies one.
 */
public class Address implements Serializable {

    /**
     * This is the stream version checked on deserialization. Changing it makes addresses
     * serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String streetName;
    private String streetNumberAndLetter;
    private String zipCode;
    private String city;
    private String countryCode;
    private double latitude;
    private double longitude;
    private String fullDescription;
    private String flightNumber;

    @Nullable
    public String getStreetName() {
        return streetName;
    }

    @Nullable
    public String getStreetNumberAndLetter() {
        return streetNumberAndLetter;
    }

    /**
     * This is the only mutator. Because equals and hashCode read this field, setting it on an
     * address held in a hash set or used as a map key changes its hash, and the entry can no
     * longer be found.
     */
    public void setStreetNumberAndLetter(String streetNumberAndLetter) {
        this.streetNumberAndLetter = streetNumberAndLetter;
    }

    public String getZipCode() {
        return zipCode;
    }

    @Nullable
    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getFullDescription() {
        return fullDescription;
    }

    @Nullable
    public String getFlightNumber() {
        return flightNumber;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so no separate null check is needed. Instances of a
        // subclass can compare equal to an Address.
        if (!(o instanceof Address)) {
            return false;
        }
        Address that = (Address) o;
        // Coordinates compare with ==, so two addresses match only on exactly the same doubles.
        // String fields may be null on either side, and Objects.equals treats two nulls as equal.
        return latitude == that.latitude && longitude == that.longitude
                && Objects.equals(streetName, that.streetName)
                && Objects.equals(streetNumberAndLetter, that.streetNumberAndLetter)
                && Objects.equals(zipCode, that.zipCode)
                && Objects.equals(city, that.city)
                && Objects.equals(countryCode, that.countryCode)
                && Objects.equals(fullDescription, that.fullDescription)
                && Objects.equals(flightNumber, that.flightNumber);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, with the coordinates boxed.
        return Objects.hash(streetName, streetNumberAndLetter, zipCode, city, countryCode, latitude,
                longitude, fullDescription, flightNumber);
    }
}
