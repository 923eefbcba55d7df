/*
 * A bad-request error with a fixed message for too few quiz answers toward Top Picks.
 */
package io.wondrous.sns.data.exception.toppicks

import com.meetme.util.okhttp.BadRequestException

class TopPicksNotEnoughAnswersException : BadRequestException("You have not completed enough of the quiz to be elligible for Top Picks")
