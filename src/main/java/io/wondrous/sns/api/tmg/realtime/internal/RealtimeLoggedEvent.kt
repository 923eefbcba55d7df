/*
 * Analytics events for the realtime connection. Each constant reports its string as the event name
 * and its constant name as the id, so RETRY has the id "RETRY".
 */
package io.wondrous.sns.api.tmg.realtime.internal

import io.wondrous.sns.tracking.AnalyticsEvent

internal enum class RealtimeLoggedEvent(private val eventName: String) : AnalyticsEvent {
    RETRY("Realtime connection retry");

    override fun getEventName() = eventName

    override fun getEventId(): String {
        return name
    }
}
