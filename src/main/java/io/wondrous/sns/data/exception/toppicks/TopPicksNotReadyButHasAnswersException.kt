/*
 * A bad-request error for a user who already has answers while Top Picks recommendations are not
 * yet ready.
 */
package io.wondrous.sns.data.exception.toppicks

import com.meetme.util.okhttp.BadRequestException

class TopPicksNotReadyButHasAnswersException : BadRequestException(
    "User trying to complete the quiz since she has answers but toppicks service is not ready with recommendations"
)
