/*
 * Links a user to their battle and original stream client ids and lifetime diamonds.
 */
package io.wondrous.sns.data.model.battles

data class BattleStreamerInfo(
    val userId: String,
    val battleStreamClientId: Int,
    val originalStreamClientId: Int,
    val lifetimeDiamondsEarned: Long
)
