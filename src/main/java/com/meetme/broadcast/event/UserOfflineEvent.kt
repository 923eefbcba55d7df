package com.meetme.broadcast.event

/**
 * A remote user has left the channel, or has switched to the audience role.
 *
 * @param uid ID of the user who went offline.
 * @param reason Reason why the user has gone offline, as reported by the engine.
 */
data class UserOfflineEvent internal constructor(
        val uid: Int,
        val reason: Int
) : StreamingEvent
