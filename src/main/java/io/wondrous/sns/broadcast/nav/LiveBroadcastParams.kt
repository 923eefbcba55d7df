/*
 * Sealed base of the parameters that SnsLiveBroadcastNavigator.openBroadcast receives, so each
 * subtype must supply these four nullable values.
 */
package io.wondrous.sns.broadcast.nav

import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcast
import io.wondrous.sns.data.model.feed.SnsSearchFilters

sealed class LiveBroadcastParams {
    abstract val source: String?
    abstract val score: String?
    abstract val filters: SnsSearchFilters?
    abstract val broadcastViewEvent: SnsEventLiveViewBroadcast?
}
