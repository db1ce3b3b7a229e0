/*
 * A plain holder of a trip id string, read through getId.
 */
package com.landavik.booking.models;

public class TripIdModel {

    private String id;

    public String getId() {
        return id;
    }
}
