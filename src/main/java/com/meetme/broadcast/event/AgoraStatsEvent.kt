/*
 * Sealed base for streaming stats events; data holds an untyped stats payload.
 */
package com.meetme.broadcast.event

sealed class AgoraStatsEvent(type: StatType, open val data: Any) : StreamingEvent {
    enum class StatType {
        STREAMER,
        GUEST,
        LOCAL,
        RTC,
    }
}
