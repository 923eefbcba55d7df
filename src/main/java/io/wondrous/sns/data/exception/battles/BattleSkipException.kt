/*
 * A data class exception holding maxSkipsPerDay, so two instances are equal when that value
 * matches.
 */
package io.wondrous.sns.data.exception.battles

import com.meetme.util.okhttp.BadRequestException

data class BattleSkipException(
        val maxSkipsPerDay: Int
) : BadRequestException("You reached your maximum skips for the day")
