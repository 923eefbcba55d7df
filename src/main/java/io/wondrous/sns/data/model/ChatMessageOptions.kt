/*
 * Display options for a chat message whose defaults mean no rank, level, group or highlight.
 * viewerLevel and chatHighlightType stay mutable after creation.
 */
package io.wondrous.sns.data.model

import io.wondrous.sns.data.model.levels.Level

data class ChatMessageOptions(
    val botwRank: BotwRank = BotwRank.NONE,
    var viewerLevel: Level? = null,
    val sourceGroupName: String? = null,
    var chatHighlightType: ChatHighlightType = ChatHighlightType.NONE,
    val bossVipAnimationsEnabled: Boolean = false,
) {
    /**
     * Both conditions must hold, so with TIER_4 and the flag false the result is false.
     */
    fun isAnimationEnabledFor(tier: SnsBadgeTier) = bossVipAnimationsEnabled && tier == SnsBadgeTier.TIER_4
}
