/*
 * A sealed BadRequestException base, so its subtypes such as AccountLockedException form a closed
 * set for when checks.
 */
package io.wondrous.sns.data.exception.giftorders

import com.meetme.util.okhttp.BadRequestException

sealed class GiftOrderException : BadRequestException()
