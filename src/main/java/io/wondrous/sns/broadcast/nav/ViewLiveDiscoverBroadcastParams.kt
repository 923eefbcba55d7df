/*
 * Parameters that open one broadcast by id, adding an optional category and transition context to
 * the shared values.
 */
package io.wondrous.sns.broadcast.nav

import android.os.Bundle
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcast
import io.wondrous.sns.data.model.feed.SnsSearchFilters

/**
 * category and transitionContext sit between source and score, so positional callers, including
 * Java through JvmOverloads, must pass them in that order.
 */
data class ViewLiveDiscoverBroadcastParams @JvmOverloads constructor(
        val broadcastId: String,
        override val source: String? = null,
        val category: String? = null,
        val transitionContext: String? = null,
        override val score: String? = null,
        override val filters: SnsSearchFilters? = null,
        override val broadcastViewEvent: SnsEventLiveViewBroadcast? = null,
        val extras: Bundle = Bundle.EMPTY
) : LiveBroadcastParams()
