/*
 * A BadRequestException subtype with a fixed message that the gift card was already sent.
 */
package io.wondrous.sns.data.exception.nextdate

import com.meetme.util.okhttp.BadRequestException

class DateNightDuplicateCardSendException : BadRequestException("Gift card was already sent")
