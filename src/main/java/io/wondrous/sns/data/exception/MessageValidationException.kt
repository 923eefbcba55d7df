/*
 * A BadRequestException subtype that passes an optional cause, null by default, to its parent.
 */
package io.wondrous.sns.data.exception

import com.meetme.util.okhttp.BadRequestException

class MessageValidationException(cause: Throwable? = null) : BadRequestException(cause)
