/*
 * A data holder pairing a streamer id with a reward amount, an optional badge URL and a colour
 * int.
 */
package io.wondrous.sns.broadcast

internal data class LevelsUserGrantedReward(
    val streamerId: String,
    val rewardAmount: Long,
    val streamerBadgeUrl: String?,
    val levelGroupTintColor: Int
)
