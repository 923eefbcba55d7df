package io.wondrous.sns.data.model

/**
 * A fan ranked in a streamer's or battler's top fans, by score and by level progress points.
 */
data class SnsTopFan(
    val score: Long,
    val levelProgressPoints: Long,
    val userId: String? = null
)
