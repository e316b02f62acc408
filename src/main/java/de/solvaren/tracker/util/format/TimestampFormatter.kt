@file:JvmName("TimestampFormatter")

package de.solvaren.tracker.util.format

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Format a timestamp in milliseconds to ISO format (without milliseconds).
 * Returns an empty string if the timestamp cannot be formatted.
 */
@JvmOverloads
internal fun format(millis: Long, timezone: TimeZone = TimeZone.getDefault()): String {
    // A new formatter is built on each call because SimpleDateFormat is not thread-safe; sharing
    // one across threads could corrupt output.
    return try {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)
        format.timeZone = timezone
        format.format(millis)
    } catch (ex: IllegalArgumentException) {
        ""
    }
}
