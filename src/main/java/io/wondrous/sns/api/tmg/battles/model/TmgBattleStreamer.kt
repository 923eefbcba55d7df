package io.wondrous.sns.api.tmg.battles.model

import ge.b_2
import io.wondrous.sns.api.tmg.profile.model.TmgProfile
import io.wondrous.sns.api.tmg.topfans.TmgTopFan

/**
 * Counts default to 0 and profile is required. streamClientId and topFans may be null.
 */
data class TmgBattleStreamer(
    @b_2("broadcastId") val broadcastId: String,
    @b_2("userId") val userId: String,
    @b_2("streamClientId") val streamClientId: String?,
    @b_2("winsCount") val winsCount: Int = 0,
    @b_2("lifetimeDiamondsEarned") val lifetimeDiamondsEarned: Int = 0,
    @b_2("votes") val votes: Int = 0,
    @b_2("profile") val profile: TmgProfile,
    @b_2("topFans") val topFans: List<TmgTopFan>?
)
