package io.wondrous.sns.broadcast.events

import io.wondrous.sns.broadcast.BroadcastSource
import io.wondrous.sns.data.model.SnsUserDetails

/**
 * Result of loading a broadcast: its active flag, its BroadcastSource-tagged origin, and the user.
 */
data class BroadcastLoadEvent(
    val isActive: Boolean,
    @BroadcastSource
    val source: String?,
    val user: SnsUserDetails?
)
