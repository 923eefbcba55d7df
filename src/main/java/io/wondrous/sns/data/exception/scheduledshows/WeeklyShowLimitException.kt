/*
 * A scheduled-shows error carrying a Long timestamp at which the weekly limit resets.
 */
package io.wondrous.sns.data.exception.scheduledshows

class WeeklyShowLimitException(val resetsAtTimestamp: Long) : ScheduledShowsException()
