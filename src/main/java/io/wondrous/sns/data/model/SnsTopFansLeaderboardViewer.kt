/*
 * One leaderboard row pairing a Long score with user details and a pill type.
 */
package io.wondrous.sns.data.model

data class SnsTopFansLeaderboardViewer(val score: Long,
                                       val userDetails: SnsUserDetails,
                                       val pillType: SnsPillType
)
