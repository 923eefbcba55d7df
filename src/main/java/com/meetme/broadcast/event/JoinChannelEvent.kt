package com.meetme.broadcast.event

/**
 * The local user has joined the channel identified in this event.
 */
data class JoinChannelEvent(
    override val channel: String,
    override val uid: Int,
    val elapsed: Int,
    val isReJoined: Boolean = false,
) : LocalUserJoinedChannelEvent()
