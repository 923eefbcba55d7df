/*
 * Analytics event carrying a broadcast id, pause duration and timed-out flag; its name and id are
 * one fixed label.
 */
package io.wondrous.sns.events

import io.wondrous.sns.tracking.AnalyticsEvent

data class BroadcastPauseEndedEvent(
    val broadcastId: String,
    val duration: Int,
    val timedOut: Boolean
) : AnalyticsEvent {
    override fun getEventName(): String {
        return "Broadcast pause ended"
    }

    override fun getEventId(): String {
        return "Broadcast pause ended"
    }
}
