package io.wondrous.sns.events

import analytics.AnalyticsEvent

/**
 * Not a data class, so equality is by identity; TmgEventsTracker matches it by type.
 */
class BroadcastPauseStartedEvent(val broadcastId: String) : AnalyticsEvent {
    override fun getName(): String {
        return "Broadcast pause started"
    }

    override fun getTrackingName(): String {
        return "Broadcast pause started"
    }
}
