/*
 * Declares date helpers: system time zone, current date-time, localized weekday names, age in
 * years and java.util.Date conversion.
 */
package de.calrivex.core.utils.date

import java.util.Date

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone

interface DateUtils {
	fun getTimeZone(): TimeZone

	fun getDayName(ordinal : Int) : String

	fun getAge(birthDate: LocalDate) : Int

	fun toLocalDate2(date: Date): LocalDate

	fun getCurrentLocalDateTime(): LocalDateTime
}
