/*
 * A BadRequestException subtype with a fixed message that the weekly claim limit was reached.
 */
package io.wondrous.sns.data.exception.nextdate

import com.meetme.util.okhttp.BadRequestException

class DateNightUserClaimLimitException : BadRequestException("Weekly claim limit reached")
