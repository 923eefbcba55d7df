package io.wondrous.sns.data.exception.nextdate

import tv.BadRequestException

/**
 * It has no message, so only the type says there is no next contestant.
 */
class NextDateNoNextContestantException : BadRequestException()
