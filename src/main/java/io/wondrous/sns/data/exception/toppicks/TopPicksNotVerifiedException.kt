package io.wondrous.sns.data.exception.toppicks

import tv.BadRequestException

/**
 * Fixed message; the constructor takes no arguments.
 */
class TopPicksNotVerifiedException : BadRequestException("You have not been verified")
