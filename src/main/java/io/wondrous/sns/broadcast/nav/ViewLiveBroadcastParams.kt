/*
 * Parameters that open a single broadcast by its id.
 */
package io.wondrous.sns.broadcast.nav

import android.os.Bundle
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcast
import io.wondrous.sns.data.model.feed.SnsSearchFilters

/**
 * As a data class, its equality and copy cover every property, including extras. JvmOverloads lets
 * Java callers pass only the id.
 */
data class ViewLiveBroadcastParams @JvmOverloads constructor(
        val broadcastId: String,
        override val source: String? = null,
        override val score: String? = null,
        override val filters: SnsSearchFilters? = null,
        override val broadcastViewEvent: SnsEventLiveViewBroadcast? = null,
        val extras: Bundle = Bundle.EMPTY
) : LiveBroadcastParams()
