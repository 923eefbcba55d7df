package com.meetme.broadcast.event

/**
 * Base class for channel request events. `createdAt` holds the time the event was created, in
 * milliseconds.
 */
sealed class ChannelRequest : StreamingEvent {
    /**
     * Excluded from data-class equality; NoChannel, an object, keeps its first-use time.
     */
    val createdAt = System.currentTimeMillis()
}
