/*
 * Formats a Joda DateTime with the pattern carried by the given formatter, building the Joda
 * formatter on each call. A null date gives an empty string instead of an error.
 */
package com.landavik.content.base.translate

import com.landavik.util.LandavikDateTimeFormatter
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class JodaDateTimeFormatter : LandavikDateTimeFormatter {

    override fun formatDateTime(format: LandavikDateTimeFormatter.Formatter, dateTime: DateTime?): String =
        dateTime?.let { DateTimeFormat.forPattern(format.pattern).print(it) } ?: ""
}
