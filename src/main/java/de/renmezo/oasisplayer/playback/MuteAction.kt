/*
 * Callable that mutes the player under the given origin and logs which origin asked.
 */
package de.renmezo.oasisplayer.playback

import de.renmezo.oasisplayer.utils.Logger

class MuteAction(private val origin: String, private val playback: Playback) : () -> Unit {
    override fun invoke() {
        Logger.debug("mute() with origin=$origin")
        playback.exoPlayer.setMuted(origin, true)
    }
}
