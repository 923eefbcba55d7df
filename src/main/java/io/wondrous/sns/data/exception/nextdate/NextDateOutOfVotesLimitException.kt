package io.wondrous.sns.data.exception.nextdate

import tv.BadRequestException

/**
 * It has no message and does not carry the vote limit value.
 */
class NextDateOutOfVotesLimitException : BadRequestException()
