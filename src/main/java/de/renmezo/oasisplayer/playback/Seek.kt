/*
 * Seeks to a position in seconds once the player is prepared, recording the pre-seek position as a
 * pending seek; before preparation the call is only logged.
 */
package de.renmezo.oasisplayer.playback

import de.renmezo.oasisplayer.player.ExoPlayerInterfaceImpl
import de.renmezo.oasisplayer.utils.Logger

internal suspend fun Playback.seek(positionSec: Double) {
    Logger.debug("seek($positionSec) - isPlayerPrepared = $isPlayerPrepared")

    // For example, 2.5 s becomes 2500 ms; fractions of a millisecond are dropped.
    val seekPositionMs = (1000 * positionSec).toLong()

    if (isPlayerPrepared) {
        sendEvent(NativePlaybackEvent.ON_SEEK)

        val playerPosition = exoPlayer.getCurrentPosition()

        exoPlayer.pendingSeek = ExoPlayerInterfaceImpl.PendingSeekInfo(
            false,
            playerPosition
        )
        exoPlayer.seekTo(seekPositionMs)
    } else {
        Logger.warn("Playback.seek() was called before the player has been prepared and will be ignored.")
    }
}
