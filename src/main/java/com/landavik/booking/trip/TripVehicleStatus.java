/*
 * Holds the vehicle's estimated arrival value as an int, fixed at construction.
 */
package com.landavik.booking.trip;

public class TripVehicleStatus {

    private final int vehicleEta;

    public TripVehicleStatus(int vehicleEta) {
        this.vehicleEta = vehicleEta;
    }

    public int getVehicleEta() {
        return vehicleEta;
    }
}
