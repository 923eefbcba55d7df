/*
 * Seeks to a wall-clock time by subtracting the current window's start time from it and seeking to
 * the difference within the window. The returns inside run leave the whole function. So a missing
 * player, window or start time ends the call silently after ON_SEEK was already sent.
 */
package de.renmezo.oasisplayer.playback

import com.google.android.exoplayer2.util.Util
import de.renmezo.oasisplayer.player.ExoPlayerInterfaceImpl
import de.renmezo.oasisplayer.utils.Logger
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Timeline
import java.util.Date

internal suspend fun Playback.seekToMsecsSinceEpochBody(timestampMsecs: Long) {
    Logger.debug("seekToMsecsSinceEpoch($timestampMsecs) - isPlayerPrepared = $isPlayerPrepared")

    val seekPosition = Date(timestampMsecs)

    if (isPlayerPrepared) {
        sendEvent(NativePlaybackEvent.ON_SEEK)

        // If the player is null, nothing below runs.
        exoPlayer.player?.run {
            // determine start timestamp of current window
            val windowIndex = currentMediaItemIndex
            if (windowIndex < 0) return
            val window = try {
                currentTimeline.getWindow(windowIndex, Timeline.Window())
            } catch (t: Exception) {
                // return quietly if the window cannot be read
                return
            }
            val windowStartTime = window.windowStartTimeMs

            // Without a known wall-clock start, no offset into the window can be computed.
            if (windowStartTime == C.TIME_UNSET) return

            val playerPosition = currentPosition
            // These formatted values feed only the debug log lines below.
            val windowStartTimestamp = Date(windowStartTime).toString()
            val windowPositionInFirstPeriod = Date(Util.usToMs(window.positionInFirstPeriodUs)).toString()
            val windowDuration = window.durationMs
            Logger.debug("SeekToTimestamp: ---")
            Logger.debug("SeekToTimestamp: windowStartTime = $windowStartTimestamp")
            Logger.debug("SeekToTimestamp: windowPositionInFirstPeriod = $windowPositionInFirstPeriod")
            Logger.debug("SeekToTimestamp: playerPosition = $playerPosition")
            Logger.debug("SeekToTimestamp: windowDuration = $windowDuration")

            // E.g. window start 1,000,000 and target 1,030,000 give a seek to 30,000 ms into the
            // window; a target before the start gives a negative offset.
            val positionInWindowToSeekTo = (seekPosition.time - windowStartTime)
            Logger.debug("SeekToTimestamp: seek position = $positionInWindowToSeekTo")

            // seek
            exoPlayer.pendingSeek = ExoPlayerInterfaceImpl.PendingSeekInfo(
                true,
                timestampFrom = exoPlayer.getCurrentDate()
            )
            exoPlayer.seekTo(positionInWindowToSeekTo)
        }
    } else {
        Logger.warn("Playback.seekTo() was called before the player has been prepared and will be ignored.")
    }
}
