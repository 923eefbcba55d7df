package io.wondrous.sns.events

import analytics.AnalyticsEvent

/**
 * Carries its data in fields rather than in the params Bundle; TmgEventsTracker matches it by
 * type.
 */
data class BroadcastPauseEndedEvent(
    val broadcastId: String,
    val duration: Int,
    val timedOut: Boolean
) : AnalyticsEvent {
    override fun getName(): String {
        return "Broadcast pause ended"
    }

    override fun getTrackingName(): String {
        return "Broadcast pause ended"
    }
}
