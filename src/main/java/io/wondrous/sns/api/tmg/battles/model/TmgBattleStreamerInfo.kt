package io.wondrous.sns.api.tmg.battles.model

import ge.b_2

/**
 * lifetimeDiamondsEarned is a Long here, unlike the Int field in TmgBattleStreamer.
 */
data class TmgBattleStreamerInfo(
    @b_2("userId") val userId: String,
    @b_2("battleStreamClientId") val battleStreamClientId: String,
    @b_2("originalStreamClientId") val originalStreamClientId: String,
    @b_2("lifetimeDiamondsEarned") val lifetimeDiamondsEarned: Long = 0
)
