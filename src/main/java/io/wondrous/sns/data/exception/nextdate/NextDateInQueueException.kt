/*
 * A BadRequestException subtype with a fixed message that the user is already queued.
 */
package io.wondrous.sns.data.exception.nextdate

import com.meetme.util.okhttp.BadRequestException

class NextDateInQueueException : BadRequestException("User already in the queue")
