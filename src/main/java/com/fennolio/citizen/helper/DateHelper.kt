package com.fennolio.citizen.helper

import android.content.Context
import android.support.v4.os.ConfigurationCompat
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Reads the dates and times the API sends and formats them for display or for requests.
 *
 * The API sends ISO-like text: "2019-05-10", "2019-05-10T08:30:00", "2019-05-10 08:30:00",
 * optionally with a fraction of a second and a zone ("Z", "+07:00", "+0700"), and times of day
 * as "08:30" or "08:30:00". Day-first text ("10/05/2019", "10-05-2019") is read too.
 *
 * The isUTC flag of the overloads below says whether the text side is in UTC:
 * - reading text that carries its own zone always honours that zone; text without a zone is read
 *   as UTC when isUTC is true and as the device's local time when it is false;
 * - formatting a Date writes the UTC clock when isUTC is true and the local clock when it is
 *   false;
 * - text to text reads as above and always writes the local clock.
 * The overloads without the flag use false. A date without a time of day is always a local
 * calendar day.
 */
object DateHelper {

    private val UTC: TimeZone = TimeZone.getTimeZone("UTC")

    private val ISO_DATE_TIME = Regex(
        "^(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[T ](\\d{1,2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d+))?)?)?\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?$"
    )
    private val DAY_FIRST_DATE_TIME = Regex(
        "^(\\d{1,2})[/-](\\d{1,2})[/-](\\d{4})(?:[T ](\\d{1,2}):(\\d{2})(?::(\\d{2}))?)?$"
    )
    private val TIME_OF_DAY = Regex(
        "^(\\d{1,2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d+))?)?\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?$"
    )

    /**
     * API text to display text, e.g. ("2019-05-10T08:30:00Z", "dd/MM/yyyy") gives "10/05/2019".
     * Null gives "", and text that cannot be read is returned as it is.
     */
    fun parseDate(value: String?, format: String): String {
        return parseDate(value, format, false)
    }

    fun parseDate(value: String?, format: String, isUTC: Boolean): String {
        if (value == null) return ""
        val date = parse(value, isUTC) ?: return value
        return format(date, format, false)
    }

    /**
     * A Date to text, e.g. (date, "yyyy-MM-dd") gives "2019-05-10". Null gives "".
     */
    fun parseDate(value: Date?, format: String): String {
        return parseDate(value, format, false)
    }

    fun parseDate(value: Date?, format: String, isUTC: Boolean): String {
        if (value == null) return ""
        return format(value, format, isUTC)
    }

    /**
     * API text to a Date, or null when the text is null or cannot be read.
     */
    fun parseDate(value: String?): Date? {
        return parseDate(value, false)
    }

    fun parseDate(value: String?, isUTC: Boolean): Date? {
        if (value == null) return null
        return parse(value, isUTC)
    }

    /**
     * A time of day from the API to display text, e.g. ("08:30:00", "HH:mm", false) gives
     * "08:30". A full date and time is accepted as well. Null gives "", and text that cannot be
     * read is returned as it is.
     */
    fun parseTime(value: String?, format: String, isUTC: Boolean): String {
        if (value == null) return ""
        val text = value.trim()
        val match = TIME_OF_DAY.find(text)
        if (match == null) {
            val date = parse(text, isUTC) ?: return value
            return format(date, format, false)
        }
        val groups = match.groupValues
        val zone = zoneOf(groups[5]) ?: if (isUTC) UTC else TimeZone.getDefault()
        // The time is placed on today's date in its own zone, then shown on the local clock.
        val calendar = Calendar.getInstance(zone)
        calendar.set(Calendar.HOUR_OF_DAY, groups[1].toInt())
        calendar.set(Calendar.MINUTE, groups[2].toInt())
        calendar.set(Calendar.SECOND, groups[3].toIntOrNull() ?: 0)
        calendar.set(Calendar.MILLISECOND, millisOf(groups[4]))
        return format(calendar.time, format, false)
    }

    /**
     * Seconds since midnight of a time of day as written, e.g. "14:30" or "14:30:00" gives 52200.
     * Null or unreadable text gives 0.
     */
    fun parseTimeToSecond(value: String?): Int {
        if (value == null) return 0
        val text = value.trim()
        val match = TIME_OF_DAY.find(text)
        if (match != null) {
            val groups = match.groupValues
            return groups[1].toInt() * 3600 + groups[2].toInt() * 60 + (groups[3].toIntOrNull() ?: 0)
        }
        // A full date and time counts by its local clock.
        val date = parse(text, false) ?: return 0
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND)
    }

    /**
     * The name of the date's day of the week in the default locale, e.g. "Monday" or "Thứ Hai".
     */
    fun parseDay(date: Date): String {
        return SimpleDateFormat("EEEE", Locale.getDefault()).format(date)
    }

    /**
     * The opening days of a facility as short day names in the context's language. weekday holds
     * the day numbers "0" (Monday) to "6" (Sunday) in any wrapping, e.g. "0,1,2,3,4" or
     * "[0, 2]". Three or more days in a row are shortened to a range, so "0,1,2,3,4,6" gives
     * "Mon - Fri, Sun". No day, or a null weekday, gives "".
     */
    fun pareDayOfWeek(context: Context, weekday: String?): String {
        if (weekday == null) return ""
        val days = weekday.filter { it in '0'..'6' }.map { it - '0' }.distinct().sorted()
        if (days.isEmpty()) return ""

        val locale = ConfigurationCompat.getLocales(context.resources.configuration)[0] ?: Locale.getDefault()
        val names = DateFormatSymbols.getInstance(locale).shortWeekdays
        // Day 0 is Monday; Calendar numbers Sunday 1 and Monday 2.
        val nameOf = { day: Int -> names[(day + 1) % 7 + 1] }

        val parts = mutableListOf<String>()
        var start = 0
        while (start < days.size) {
            var end = start
            while (end + 1 < days.size && days[end + 1] == days[end] + 1) end++
            if (end - start >= 2) {
                parts.add(nameOf(days[start]) + " - " + nameOf(days[end]))
            } else {
                for (i in start..end) parts.add(nameOf(days[i]))
            }
            start = end + 1
        }
        return parts.joinToString(", ")
    }

    private fun format(date: Date, format: String, isUTC: Boolean): String {
        val formatter = SimpleDateFormat(format, Locale.getDefault())
        formatter.timeZone = if (isUTC) UTC else TimeZone.getDefault()
        return formatter.format(date)
    }

    private fun parse(value: String, isUTC: Boolean): Date? {
        val text = value.trim()
        if (text.isEmpty()) return null

        ISO_DATE_TIME.find(text)?.let { match ->
            val groups = match.groupValues
            return build(
                groups[1].toInt(), groups[2].toInt(), groups[3].toInt(),
                groups[4], groups[5], groups[6], groups[7], groups[8], isUTC
            )
        }
        DAY_FIRST_DATE_TIME.find(text)?.let { match ->
            val groups = match.groupValues
            return build(
                groups[3].toInt(), groups[2].toInt(), groups[1].toInt(),
                groups[4], groups[5], groups[6], "", "", isUTC
            )
        }
        return null
    }

    private fun build(
        year: Int, month: Int, day: Int,
        hour: String, minute: String, second: String, fraction: String, zone: String,
        isUTC: Boolean
    ): Date? {
        if (month !in 1..12 || day !in 1..31) return null
        val hasTime = hour.isNotEmpty()
        val timeZone = when {
            !hasTime -> TimeZone.getDefault()
            else -> zoneOf(zone) ?: if (isUTC) UTC else TimeZone.getDefault()
        }
        val calendar = Calendar.getInstance(timeZone)
        calendar.clear()
        calendar.set(year, month - 1, day, if (hasTime) hour.toInt() else 0, if (hasTime) minute.toInt() else 0,
            second.toIntOrNull() ?: 0)
        calendar.set(Calendar.MILLISECOND, millisOf(fraction))
        return calendar.time
    }

    /**
     * "Z" is UTC; "+07:00", "+0700" and "+07" are fixed offsets. Empty text has no zone.
     */
    private fun zoneOf(zone: String): TimeZone? {
        if (zone.isEmpty()) return null
        if (zone == "Z") return UTC
        val digits = zone.substring(1).replace(":", "")
        val hours = digits.substring(0, 2)
        val minutes = if (digits.length >= 4) digits.substring(2, 4) else "00"
        return TimeZone.getTimeZone("GMT${zone[0]}$hours:$minutes")
    }

    /**
     * The first three digits of a fraction of a second as milliseconds: "5" is 500 and "123456"
     * is 123.
     */
    private fun millisOf(fraction: String): Int {
        if (fraction.isEmpty()) return 0
        return fraction.take(3).padEnd(3, '0').toInt()
    }
}
