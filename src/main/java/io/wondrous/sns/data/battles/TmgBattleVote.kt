package io.wondrous.sns.data.battles

import ge.b_2

/**
 * The keys in these annotations are fixed strings, so renaming a property leaves them unchanged.
 */
data class TmgBattleVote(
    @b_2("productId") val productId: String,
    @b_2("value") val value: Int
)
