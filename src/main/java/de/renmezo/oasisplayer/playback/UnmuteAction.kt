/*
 * A callable that unmutes the player with the given origin. It reads playback.exoPlayer when
 * invoked, so a player recreated by restore is the one affected.
 */
package de.renmezo.oasisplayer.playback

import de.renmezo.oasisplayer.utils.Logger

class UnmuteAction(
    private val origin: String,
    private val playback: Playback
) : () -> Unit {
    override fun invoke() {
        Logger.debug("unmute() with origin=$origin")
        playback.exoPlayer.setMuted(origin, false)
    }
}
