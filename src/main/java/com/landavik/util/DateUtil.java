package com.landavik.util;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public final class DateUtil {

    private DateUtil() {
    }

    public static DateTime now() {
        return DateTime.now();
    }

    /**
     * Compares calendar days in the time zone of the given date.
     */
    public static boolean isToday(DateTime dateTime) {
        return dateTime.toLocalDate().equals(LocalDate.now(dateTime.getZone()));
    }
}
