package io.wondrous.sns.data.exception.nextdate

import tv.BadRequestException

/**
 * This is a daily limit, unlike the weekly limit in DateNightUserClaimLimitException.
 */
class DateNightDailyCardsLimitException : BadRequestException("Daily Free Drinks Limit Reached")
