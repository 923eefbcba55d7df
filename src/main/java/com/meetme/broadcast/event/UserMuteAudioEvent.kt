package com.meetme.broadcast.event

/**
 * A remote user was muted.
 *
 * @param muted Whether a remote user is muted:
 *  - `true`: The audio stream is muted.
 *  - `false`: The audio stream is not muted.
 */
@Deprecated(message = "As of Agora v3.0.0", replaceWith = ReplaceWith("AudioStateEvent"))
data class UserMuteAudioEvent internal constructor(
        val uid: Int,
        val muted: Boolean
) : StreamingEvent
