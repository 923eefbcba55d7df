/*
 * A scheduled-shows error carrying a Long timestamp at which the daily limit resets.
 */
package io.wondrous.sns.data.exception.scheduledshows

class DailyShowLimitException(val resetsAtTimestamp: Long) : ScheduledShowsException()
