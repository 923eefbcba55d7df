package io.wondrous.sns.data.exception.nextdate

import tv.BadRequestException

/**
 * This is a weekly limit, unlike the daily limit in DateNightDailyCardsLimitException.
 */
class DateNightUserClaimLimitException : BadRequestException("Weekly claim limit reached")
