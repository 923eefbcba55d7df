/*
 * A BadRequestException subtype with a fixed message that the user needs validation first.
 */
package io.wondrous.sns.data.exception.nextdate

import com.meetme.util.okhttp.BadRequestException

class DateNightVerificationException : BadRequestException("User need validation")
