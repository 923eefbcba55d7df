package io.wondrous.sns.api.tmg.profile.model

import ge.b_2

/**
 * The JSON key id maps to broadcastId. All three fields are non-null.
 */
data class TmgMostRecentBroadcast(
    @b_2("id")
    val broadcastId: String,
    @b_2("updatedAt")
    val updatedAt: Long,
    @b_2("isActive")
    val isActive: Boolean
)
