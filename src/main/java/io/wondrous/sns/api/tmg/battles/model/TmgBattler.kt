package io.wondrous.sns.api.tmg.battles.model

import ge.b_2

/**
 * votes defaults to 0, and streamClientId may be null.
 */
data class TmgBattler(
    @b_2("broadcastId") val broadcastId: String,
    @b_2("streamClientId") val streamClientId: String?,
    @b_2("userId") val userId: String,
    @b_2("votes") val votes: Int = 0
)
