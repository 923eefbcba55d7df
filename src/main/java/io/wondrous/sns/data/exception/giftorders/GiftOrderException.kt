package io.wondrous.sns.data.exception.giftorders

import tv.BadRequestException

/**
 * Because it is sealed, subclasses must share this package and module, so a when over them can be
 * exhaustive.
 */
sealed class GiftOrderException : BadRequestException()
