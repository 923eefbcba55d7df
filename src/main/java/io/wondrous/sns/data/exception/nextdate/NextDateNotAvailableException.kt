package io.wondrous.sns.data.exception.nextdate

import com.meetme.util.okhttp.BadRequestException

/**
 * Next date could not be started or joined for this broadcast.
 */
class NextDateNotAvailableException : BadRequestException("Next date is not available")
