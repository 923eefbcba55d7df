/*
 * Weekdays in Monday-first order; getDayName relies on these ordinals.
 */
package de.calrivex.core.utils.date

enum class DayOfWeek {
	MONDAY,
	TUESDAY,
	WEDNESDAY,
	THURSDAY,
	FRIDAY,
	SATURDAY,
	SUNDAY
}
