package io.wondrous.sns.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Calendar day checks on dates in the device's time zone.
 */
object DateUtils {

    /** The gateway's dates (ISO 8601 with milliseconds and zone, e.g. "2024-05-01T12:00:00.000Z"). */
    val dateFormat get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US)

    /** The first moment of the month after [calendar]'s, when the monthly VIP period starts again (epoch millis). */
    @JvmStatic
    fun getNextDateEpoch(calendar: Calendar): Long = (calendar.clone() as Calendar).apply {
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        add(Calendar.MONTH, 1)
    }.timeInMillis

    /** Whether [date] falls on today's calendar day. */
    @JvmStatic
    fun isToday(date: Date): Boolean = isSameDay(date, Date())

    /** Whether [date] falls on the calendar day before [current]. */
    @JvmStatic
    fun isYesterday(date: Date, current: Date): Boolean {
        val dayBefore = Calendar.getInstance().apply {
            time = current
            add(Calendar.DAY_OF_YEAR, -1)
        }
        return isSameDay(date, dayBefore.time)
    }

    /** Whether [date] falls on the calendar day after [current]. */
    @JvmStatic
    fun isTomorrow(current: Calendar, date: Calendar): Boolean {
        val dayAfter = (current.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 1) }
        return isSameDay(date.time, dayAfter.time)
    }

    /** Whole days from [to] until [from]; negative when [to] is later. */
    @JvmStatic
    fun daysBetween(from: Date, to: Date): Long = TimeUnit.MILLISECONDS.toDays(from.time - to.time)

    private fun isSameDay(a: Date, b: Date): Boolean {
        val first = Calendar.getInstance().apply { time = a }
        val second = Calendar.getInstance().apply { time = b }
        return first[Calendar.YEAR] == second[Calendar.YEAR] && first[Calendar.DAY_OF_YEAR] == second[Calendar.DAY_OF_YEAR]
    }
}
