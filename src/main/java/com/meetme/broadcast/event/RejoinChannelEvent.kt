package com.meetme.broadcast.event

/**
 * The local user has rejoined the channel identified in this event.
 */
data class RejoinChannelEvent(
    override val channel: String,
    override val uid: Int,
    val elapsed: Int,
) : LocalUserJoinedChannelEvent()
