package io.wondrous.sns.data.exception

import tv.BadRequestException

/**
 * Every instance carries the same fixed message, whatever error code is passed in.
 */
class EmailNotFoundException(errorCode: Int) : BadRequestException("User has no email associated with his account")
