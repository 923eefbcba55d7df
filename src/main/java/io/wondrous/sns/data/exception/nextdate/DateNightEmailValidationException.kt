/*
 * A BadRequestException subtype with a fixed message reporting an email validation error.
 */
package io.wondrous.sns.data.exception.nextdate

import com.meetme.util.okhttp.BadRequestException

class DateNightEmailValidationException : BadRequestException("Email validation error")
