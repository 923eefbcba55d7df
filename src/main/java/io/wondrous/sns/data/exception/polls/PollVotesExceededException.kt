package io.wondrous.sns.data.exception.polls

import com.meetme.util.okhttp.BadRequestException

/**
 * The user has used up the votes they may cast in this poll.
 */
class PollVotesExceededException : BadRequestException("Poll votes exceeded")
