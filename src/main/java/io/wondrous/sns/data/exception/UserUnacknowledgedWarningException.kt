/*
 * A BadRequestException subtype whose @JvmOverloads constructor gives Java callers zero-, one- and
 * two-argument forms, each defaulting to null.
 */
package io.wondrous.sns.data.exception

import com.meetme.util.okhttp.BadRequestException

class UserUnacknowledgedWarningException : BadRequestException {

    @JvmOverloads
    constructor(message: String? = null, cause: Throwable? = null) : super(message, cause)

}
