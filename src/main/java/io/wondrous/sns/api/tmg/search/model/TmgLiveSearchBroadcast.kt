package io.wondrous.sns.api.tmg.search.model

import ge.b_2
import io.wondrous.sns.api.tmg.profile.model.TmgBadge

/**
 * Only broadcastId is required; badges, totalViewers, mode and distanceInKm may each be null.
 */
data class TmgLiveSearchBroadcast(
    @field:b_2("id")
    val broadcastId: String,
    @field:b_2("badges")
    val badges: List<TmgBadge>?,
    @field:b_2("totalViewers")
    val totalViewers: Int?,
    @field:b_2("mode")
    val mode: String?,
    @field:b_2("distanceInKm")
    val distanceInKm: Float?
)
