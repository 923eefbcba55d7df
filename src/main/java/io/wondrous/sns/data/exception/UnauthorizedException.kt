/*
 * A BadRequestException subtype with a fixed message saying the user is not authorized.
 */
package io.wondrous.sns.data.exception

import com.meetme.util.okhttp.BadRequestException

class UnauthorizedException(errorCode: Int) : BadRequestException("User is not authorized")
