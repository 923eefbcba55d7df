package io.wondrous.sns.data.exception.nextdate

import tv.BadRequestException

/**
 * This is a depth limit, separate from the already-in-queue case of NextDateInQueueException.
 */
class NextDateJoinQueueLimitException : BadRequestException("Queue depth limit reached")
