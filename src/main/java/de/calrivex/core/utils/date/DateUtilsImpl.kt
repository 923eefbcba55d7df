/*
 * Implements DateUtils against the device's default time zone and system clock, reading weekday
 * names from Android string resources, so results shift with the time and the zone setting.
 */
package de.calrivex.core.utils.date

import android.content.res.Resources

import de.renmezo.calrivex.R

import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date

import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.todayAt
import kotlinx.datetime.yearsUntil

class DateUtilsImpl(private val resources: Resources) : DateUtils {

	override fun getTimeZone(): TimeZone {
		return TimeZone.currentSystemDefault()
	}

	/**
	 * Counts only full years elapsed until today, so the age rises on the birthday itself; a
	 * birthDate after today gives zero or a negative count.
	 */
	override fun getAge(birthDate: LocalDate): Int =
		birthDate.yearsUntil(Clock.System.todayAt(TimeZone.currentSystemDefault()))

	override fun getDayName(ordinal: Int): String {
		// Matches the ordinals of the local DayOfWeek enum, so 0 is Monday and 6 is Sunday; any
		// other value throws IllegalArgumentException.
		return when (ordinal) {
			(DayOfWeek.MONDAY.ordinal) -> resources.getString(R.string.monday)
			(DayOfWeek.TUESDAY.ordinal) -> resources.getString(R.string.tuesday)
			(DayOfWeek.WEDNESDAY.ordinal) -> resources.getString(R.string.wednesday)
			(DayOfWeek.THURSDAY.ordinal) -> resources.getString(R.string.thursday)
			(DayOfWeek.FRIDAY.ordinal) -> resources.getString(R.string.friday)
			(DayOfWeek.SATURDAY.ordinal) -> resources.getString(R.string.saturday)
			(DayOfWeek.SUNDAY.ordinal) -> resources.getString(R.string.sunday)
			else -> throw IllegalArgumentException("Invalid ordinal: $ordinal")
		}
	}

	override fun toLocalDate2(date: Date): LocalDate {
		val instant = date.toInstant()
		val zoneId: ZoneId = ZoneId.systemDefault()
		// The calendar date is taken in the default zone, so one instant can give different dates
		// on devices in different zones.
		val localDate = instant.atZone(zoneId).toLocalDate()
		
		// converts the java.time date through its ISO string
		return LocalDate.parse(localDate.format(DateTimeFormatter.ISO_DATE))
	}

	override fun getCurrentLocalDateTime(): LocalDateTime {
		return Clock.System.now().toLocalDateTime(getTimeZone())
	}
}
