package de.renmezo.oasisplayer.player

import de.renmezo.oasisplayer.error.OasisError
import de.renmezo.oasisplayer.utils.CallbackHolder
import media.TrackFormat
import java.util.ArrayList
import java.util.Date

/**
 * Acts as one listener and forwards each callback unchanged to every held listener; with none
 * registered the call is dropped.
 */
class PlayerStateListenerHolder : CallbackHolder<PlayerInterface.PlayerStateListener>(),
    PlayerInterface.PlayerStateListener {

    override fun onEmsgReceived(data: Map<Long, String>) {
        listeners.forEach { it.onEmsgReceived(data) }
    }

    override fun onBitrateChanged(bitrate: Float, isAuto: Boolean, quality: String?) {
        listeners.forEach { it.onBitrateChanged(bitrate, isAuto, quality) }
    }

    override fun onLiveWindowChanged(from: Date, to: Date) {
        listeners.forEach { it.onLiveWindowChanged(from, to) }
    }

    override fun onFormatChanged(format: TrackFormat) {
        listeners.forEach { it.onFormatChanged(format) }
    }

    /**
     * All listeners get the same list instance, so changes one makes are seen by the next.
     */
    override fun onTextTracksChanged(textTracks: ArrayList<Subtitle>) {
        listeners.forEach { it.onTextTracksChanged(textTracks) }
    }

    override fun onAudioTracksChanged(audioTracks: ArrayList<OasisAudioTrack>) {
        listeners.forEach { it.onAudioTracksChanged(audioTracks) }
    }

    override fun onSourceChanged(jsSource: JSSource) {
        listeners.forEach { it.onSourceChanged(jsSource) }
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        listeners.forEach { it.onVideoSizeChanged(width, height) }
    }

    /**
     * A listener that throws stops delivery to the listeners after it.
     */
    override fun onError(e: OasisError) {
        listeners.forEach { it.onError(e) }
    }

    override fun onProgressChanged(position: Long, duration: Long) {
        listeners.forEach { it.onProgressChanged(position, duration) }
    }

    override fun onPlayerEvent(event: PlayerInterface.PlayerEvent) {
        listeners.forEach { it.onPlayerEvent(event) }
    }
}
