/*
 * Analytics event holding only a broadcast id, reported under one fixed label as both name and id.
 */
package io.wondrous.sns.events

import io.wondrous.sns.tracking.AnalyticsEvent

class BroadcastPauseStartedEvent(val broadcastId: String) : AnalyticsEvent {
    override fun getEventName(): String {
        return "Broadcast pause started"
    }

    override fun getEventId(): String {
        return "Broadcast pause started"
    }
}
