/*
 * Sealed base requiring its subclasses to supply a channel name and uid.
 */
package com.meetme.broadcast.event

sealed class LocalUserJoinedChannelEvent : StreamingEvent {
    abstract val channel: String
    abstract val uid: Int
}
