/*
 * A scheduled-shows error holding a week count; two instances with equal weeks compare equal.
 */
package io.wondrous.sns.data.exception.scheduledshows

data class AdvancedSchedulingException(val weeks: Int) : ScheduledShowsException()
