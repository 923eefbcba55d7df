package io.wondrous.sns.data.exception.nextguest

import com.meetme.util.okhttp.BadRequestException

/**
 * A viewer asked to join the next-guest line that they are already in.
 */
class NextGuestInQueueException : BadRequestException("User already in the queue")
