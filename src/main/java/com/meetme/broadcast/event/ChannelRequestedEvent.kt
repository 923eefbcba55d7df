package com.meetme.broadcast.event

/**
 * Event representing a request to join a channel.
 */
data class ChannelRequestedEvent(
    val channel: String,
    val uid: Int,
    val bySwitch: Boolean = false,
    val isEncrypted: Boolean = false,
) : ChannelRequest()
