/*
 * Formats dates by named pattern; its one pattern gives the local date and time to the second,
 * with no zone offset.
 */
package com.landavik.util

import org.joda.time.DateTime

interface LandavikDateTimeFormatter {

    enum class Formatter(val pattern: String) {
        ISOStandardNoTimezone("yyyy-MM-dd'T'HH:mm:ss")
    }

    /**
     * A missing date gives "".
     */
    fun formatDateTime(format: Formatter, dateTime: DateTime?): String
}
