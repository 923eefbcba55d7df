/*
 * Display state for the fans tab, holding the FansTabModel totals plus the broadcast's weekly
 * diamond total and an optional broadcast.
 */
package io.wondrous.sns.fans

import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.model.userids.TmgUserId

data class FansTabOptionalBroadcastModel(
    @TmgUserId val userId: String,
    val allRecord: Long,
    val weekRecord: Long,
    val broadcastDiamonds: Long,
    val broadcast: Broadcast?
)
