/*
 * A BadRequestException subtype with a fixed message about reaching the daily free drinks limit.
 */
package io.wondrous.sns.data.exception.nextdate

import com.meetme.util.okhttp.BadRequestException

class DateNightDailyCardsLimitException : BadRequestException("Daily Free Drinks Limit Reached")
