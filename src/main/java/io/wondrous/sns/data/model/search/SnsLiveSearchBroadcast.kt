/*
 * One broadcast in a live search result; every field except broadcastId may be null.
 */
package io.wondrous.sns.data.model.search

import io.wondrous.sns.data.model.SnsBadge
import io.wondrous.sns.data.model.SnsGameMode

data class SnsLiveSearchBroadcast(
    val broadcastId: String,
    val totalViewer: Int?,
    val gameMode: SnsGameMode?,
    val distanceInKm: Float?,
    val badges: List<SnsBadge>?
)
