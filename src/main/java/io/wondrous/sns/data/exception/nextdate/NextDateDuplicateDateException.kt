package io.wondrous.sns.data.exception.nextdate

import tv.BadRequestException

/**
 * It is separate from NextDateInQueueException, which concerns joining the queue.
 */
class NextDateDuplicateDateException : BadRequestException("Contestant was already chosen to date")
