/*
 * Carries what one battle vote needs: the battle, the battler, the gift product and an optional
 * battler name.
 */
package io.wondrous.sns.gifts

import io.wondrous.sns.data.model.VideoGiftProduct

data class SendBattleVoteParams(
    val battleId: String,
    val battlerId: String,
    val product: VideoGiftProduct,
    val battlerName: String?
)
