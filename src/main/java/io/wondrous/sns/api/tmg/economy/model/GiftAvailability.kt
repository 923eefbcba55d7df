package io.wondrous.sns.api.tmg.economy.model

import ge.b_2

/**
 * Both bounds default to null, so an unset bound reads as absent rather than as zero.
 */
data class GiftAvailability(
    @b_2("startTime") val startTime: Long? = null,
    @b_2("endTime") val endTime: Long? = null
)
