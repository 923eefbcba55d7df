/*
 * Holds the same user and period as FansModel, plus the broadcast found in the user's fan record,
 * which may be null.
 */
package io.wondrous.sns.fans

import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.model.userids.TmgUserId

data class FansOptionalBroadcastModel(
    @TmgUserId val userId: String,
    val broadcast: Broadcast?,
    val period: String
)
