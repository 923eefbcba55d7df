package io.wondrous.sns.data.exception

import tv.BadRequestException

/**
 * The cause defaults to null, so this can be thrown without wrapping another error.
 */
class MessageValidationException(cause: Throwable? = null) : BadRequestException(cause)
