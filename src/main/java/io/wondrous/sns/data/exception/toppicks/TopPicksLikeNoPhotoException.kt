/*
 * A bad-request error with a fixed photo-required message, built from a TopPicksAnswer and a
 * TmgUserId-annotated user id string.
 */
package io.wondrous.sns.data.exception.toppicks

import io.wondrous.sns.data.model.toppicks.TopPicksAnswer
import io.wondrous.sns.data.model.userids.TmgUserId
import com.meetme.util.okhttp.BadRequestException

class TopPicksLikeNoPhotoException(answer: TopPicksAnswer, @TmgUserId userId: String) : BadRequestException("You need a photo to do that")
