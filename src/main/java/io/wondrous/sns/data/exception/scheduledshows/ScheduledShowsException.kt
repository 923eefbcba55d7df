/*
 * The sealed base for scheduled-shows errors, so a when over them can be exhaustive.
 */
package io.wondrous.sns.data.exception.scheduledshows

import com.meetme.util.okhttp.BadRequestException

sealed class ScheduledShowsException : BadRequestException()
