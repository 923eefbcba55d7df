/*
 * Parameters that name a broadcaster by id rather than a broadcast.
 */
package io.wondrous.sns.broadcast.nav

import android.os.Bundle
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcast
import io.wondrous.sns.data.model.feed.SnsSearchFilters

/**
 * Only broadcasterId is required, and JvmOverloads lets Java callers leave out trailing defaults,
 * with extras falling back to the shared Bundle.EMPTY.
 */
data class ViewActiveBroadcasterParams @JvmOverloads constructor(
        val broadcasterId: String,
        override val source: String? = null,
        override val score: String? = null,
        override val filters: SnsSearchFilters? = null,
        override val broadcastViewEvent: SnsEventLiveViewBroadcast? = null,
        val extras: Bundle = Bundle.EMPTY
) : LiveBroadcastParams()
