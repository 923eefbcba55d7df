/*
 * Holds a broadcast id and a TmgUserId-annotated streamer id for the all-viewers view model.
 */
package io.wondrous.sns.broadcast.end.viewer.dialog

import io.wondrous.sns.data.model.userids.TmgUserId

data class AllViewersData(
    val broadcastId: String,
    @TmgUserId val streamerId: String
)
