/*
 * The travel modes for directions; Driving is the only one defined.
 */
package com.landavik.content.booking;

public enum BookingDirectionsTravelMode {
    Driving
}
