/*
 * Holds a fixed latitude and longitude pair that can be serialized and parsed from text. toString
 * writes the same comma form that parse reads.
 */
package com.landavik.location;

import java.io.Serializable;

public final class Coordinate implements Serializable {

    private static final long serialVersionUID = 1L;

    private final double latitude;
    private final double longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads "lat,lng", for example "59.33,18.06". Anything else, or a value out of range, throws
     * IllegalArgumentException.
     */
    public static Coordinate parse(String text) {
        // The -1 limit keeps trailing empty parts. "59.33," splits into two parts and then fails
        // in parseDouble with NumberFormatException, while "1,2,3" gives three parts and fails the
        // count check.
        String[] parts = text.split(",", -1);
        if (parts.length != 2) {
            throw new IllegalArgumentException("Expected lat,lng but got " + text);
        }
        double latitude = Double.parseDouble(parts[0].trim());
        double longitude = Double.parseDouble(parts[1].trim());
        // Bounds are inclusive: a latitude of exactly 90 or a longitude of exactly -180 is
        // accepted, while 90.5 is not.
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
            throw new IllegalArgumentException("Coordinate out of range: " + text);
        }
        return new Coordinate(latitude, longitude);
    }

    public double latitude() {
        return latitude;
    }

    public double longitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Coordinate)) {
            return false;
        }
        Coordinate that = (Coordinate) o;
        return latitude == that.latitude && longitude == that.longitude;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
