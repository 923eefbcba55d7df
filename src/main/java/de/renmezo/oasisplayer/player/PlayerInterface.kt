package de.renmezo.oasisplayer.player

import android.view.Surface
import de.renmezo.oasisplayer.error.OasisError
import media.TrackFormat
import java.util.ArrayList
import java.util.Date

/**
 * Besides the surface setter, getter and release, events reach callers through
 * PlayerStateListener.
 */
interface PlayerInterface {

    fun setSurface(surfaceView: Surface)
    fun getSurface(): Surface
    fun release()

    /**
     * Lifecycle steps delivered through onPlayerEvent.
     */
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

    /**
     * Callbacks a player reports to; PlayerStateListenerHolder fans each one out to many
     * listeners.
     */
    interface PlayerStateListener {
        fun onEmsgReceived(data: Map<Long, String>)
        fun onBitrateChanged(bitrate: Float, isAuto: Boolean, quality: String?)
        fun onLiveWindowChanged(from: Date, to: Date)
        fun onFormatChanged(format: TrackFormat)
        fun onTextTracksChanged(textTracks: ArrayList<Subtitle>)
        fun onAudioTracksChanged(audioTracks: ArrayList<OasisAudioTrack>)
        fun onSourceChanged(jsSource: JSSource)
        fun onVideoSizeChanged(width: Int, height: Int)
        fun onError(e: OasisError)
        fun onProgressChanged(position: Long, duration: Long)
        fun onPlayerEvent(event: PlayerEvent)
    }

}
