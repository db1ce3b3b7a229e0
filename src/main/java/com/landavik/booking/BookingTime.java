/*
 * Says whether a ride is wanted now or at a set time, as an immutable value that can be serialized
 * and compared.
 */
package com.landavik.booking;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Objects;

import org.joda.time.DateTime;

/**
 * When the car should come: now, or at a pickup time.
 */
public final class BookingTime implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Shared instance for now, with no time; since equals compares values, a freshly created Now
     * with a null time equals it too.
     */
    public static final BookingTime NOW = new BookingTime(BookingTimeType.Now, null);

    private final BookingTimeType type;
    @Nullable
    private final DateTime time;

    private BookingTime(BookingTimeType type, @Nullable DateTime time) {
        this.type = type;
        this.time = time;
    }

    /**
     * The pair is not checked, so a Pickup with a null time or a Now with a time is accepted.
     */
    public static BookingTime create(BookingTimeType type, @Nullable DateTime time) {
        return new BookingTime(type, time);
    }

    public BookingTimeType getType() {
        return type;
    }

    @Nullable
    public DateTime getTime() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BookingTime)) {
            return false;
        }
        BookingTime that = (BookingTime) o;
        // Joda DateTime equality also compares the chronology, so the same instant in two time
        // zones gives unequal booking times.
        return type == that.type && Objects.equals(time, that.time);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, time);
    }
}
