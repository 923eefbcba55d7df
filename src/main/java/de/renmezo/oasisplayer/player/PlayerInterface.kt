/*
 * Declares the contract a player exposes: attaching a render surface, releasing, a fixed set of
 * lifecycle events, and a listener interface through which metadata, volume, format, track lists,
 * source changes, errors and seeks are reported.
 */
package de.renmezo.oasisplayer.player

import android.view.Surface
import com.google.android.exoplayer2.Format
import de.renmezo.oasisplayer.error.OasisError
import java.util.ArrayList
import java.util.Date

interface PlayerInterface {

    fun setSurface(surfaceView: Surface)
    /**
     * Nullable, so callers must handle a player with no surface attached.
     */
    fun getSurface(): Surface?
    fun release()

    enum class PlayerEvent {
        PREPARING,
        PREPARED,
        BUFFERING,
        READY,
        PLAY,
        PAUSE,
        ENDED,
        RELEASED
    }

    interface PlayerStateListener {
        fun onMetadataReceived(data: Map<String, Any?>)
        fun onVolumeChanged(volume: Float, isMuted: Boolean, origin: String?)
        /**
         * Reports a seek as calendar dates, unlike onSeeked, which receives numeric Long
         * positions.
         */
        fun onSeekedToDate(from: Date, to: Date)
        fun onVideoFormatChanged(format: Format)
        fun onSubtitlesUpdated(subtitles: ArrayList<Subtitle>)
        fun onAudioTracksUpdated(audioTracks: ArrayList<OasisAudioTrack>)
        fun onSourceChanged(jsSource: JSSource)
        fun onVideoSizeChanged(width: Int, height: Int)
        fun onError(e: OasisError)
        fun onSeeked(from: Long, to: Long)
        fun onPlayerEvent(event: PlayerEvent)
    }

}
