package com.meetme.broadcast.event

/**
 * A remote user joined the current channel.
 *
 * @param uid ID of the user who joined.
 * @param elapsed Time elapsed (ms) from the user calling [io.agora.rtc.RtcEngine.joinChannel] until this
 * event occurs.
 */
data class UserJoinedEvent internal constructor(
        val uid: Int,
        val elapsed: Int
) : StreamingEvent
