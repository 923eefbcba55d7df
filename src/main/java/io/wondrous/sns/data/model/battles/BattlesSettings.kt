package io.wondrous.sns.data.model.battles

/**
 * @param acceptingChallenges should receive challenges from other streamers
 * @param mergeBattleChat should we merge battles chat streams
 */
data class BattlesSettings(
    val acceptingChallenges: Boolean = true,
    val mergeBattleChat: Boolean = true
)
