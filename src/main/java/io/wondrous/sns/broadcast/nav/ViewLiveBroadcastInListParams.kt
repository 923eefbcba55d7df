/*
 * Parameters that open one broadcast from an ordered list of ids, with position choosing the
 * starting entry.
 */
package io.wondrous.sns.broadcast.nav

import android.os.Bundle
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcast
import io.wondrous.sns.data.model.feed.SnsSearchFilters

data class ViewLiveBroadcastInListParams @JvmOverloads constructor(
        val broadcastIds: List<String>,
        val position: Int,
        override val source: String? = null,
        override val score: String? = null,
        override val filters: SnsSearchFilters? = null,
        override val broadcastViewEvent: SnsEventLiveViewBroadcast? = null,
        val extras: Bundle = Bundle.EMPTY
) : LiveBroadcastParams() {

    /**
     * Rejects any position outside the list, so position 3 with three ids throws
     * IndexOutOfBoundsException, and an empty list rejects every position.
     */
    init {
        if (position < 0 || position >= broadcastIds.size) throw IndexOutOfBoundsException()
    }
}
