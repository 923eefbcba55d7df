package io.wondrous.sns.data.model

/**
 * The diamonds that the fans of a broadcast gave in a period.
 */
data class SnsTopFansSummary(val period: String, val totalDiamonds: Long)
