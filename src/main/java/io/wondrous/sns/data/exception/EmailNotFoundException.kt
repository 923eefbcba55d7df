/*
 * A BadRequestException subtype with a fixed message saying the account has no email.
 */
package io.wondrous.sns.data.exception

import com.meetme.util.okhttp.BadRequestException

class EmailNotFoundException(errorCode: Int) : BadRequestException("User has no email associated with his account")
