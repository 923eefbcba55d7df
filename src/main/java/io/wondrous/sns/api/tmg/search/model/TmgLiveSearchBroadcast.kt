/*
 * Describes one live broadcast in the search results, reading the JSON key id into broadcastId.
 */
package io.wondrous.sns.api.tmg.search.model

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.profile.model.TmgBadge

/**
 * Every property except broadcastId is nullable, so a key absent from the JSON leaves that
 * property null.
 */
data class TmgLiveSearchBroadcast(
    @field:SerializedName("id")
    val broadcastId: String,
    @field:SerializedName("badges")
    val badges: List<TmgBadge>?,
    @field:SerializedName("totalViewers")
    val totalViewers: Int?,
    @field:SerializedName("mode")
    val mode: String?,
    @field:SerializedName("distanceInKm")
    val distanceInKm: Float?
)
