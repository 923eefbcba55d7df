/*
 * Input for the fans tab, holding the user, all-time and weekly totals, and an optional broadcast
 * id.
 */
package io.wondrous.sns.fans

import io.wondrous.sns.data.model.userids.TmgUserId

data class FansTabModel(
    @TmgUserId val userId: String,
    val allRecord: Long,
    val weekRecord: Long,
    val broadcastId: String?
)
