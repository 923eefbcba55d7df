/*
 * Carries the user, optional broadcast id and period that drive a fans leaderboard request.
 */
package io.wondrous.sns.fans

import io.wondrous.sns.data.model.userids.TmgUserId

data class FansModel(
    @TmgUserId val userId: String,
    val broadcastId: String?,
    val period: String
)
