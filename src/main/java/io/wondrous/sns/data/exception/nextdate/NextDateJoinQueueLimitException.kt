/*
 * A BadRequestException subtype with a fixed message that the queue depth limit was reached.
 */
package io.wondrous.sns.data.exception.nextdate

import com.meetme.util.okhttp.BadRequestException

class NextDateJoinQueueLimitException : BadRequestException("Queue depth limit reached")
