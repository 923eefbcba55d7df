/*
 * A bad-request error with a fixed message for a user who is not verified.
 */
package io.wondrous.sns.data.exception.toppicks

import com.meetme.util.okhttp.BadRequestException

class TopPicksNotVerifiedException : BadRequestException("You have not been verified")
