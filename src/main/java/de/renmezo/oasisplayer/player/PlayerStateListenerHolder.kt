/*
 * Fans each PlayerStateListener callback out to every listener held by the inherited
 * CallbackHolder, so a player can report to this single object, which itself implements the
 * listener interface. Each override passes its arguments on unchanged, in the order the inherited
 * listeners collection iterates.
 */
package de.renmezo.oasisplayer.player

import com.google.android.exoplayer2.Format
import de.renmezo.oasisplayer.error.OasisError
import de.renmezo.oasisplayer.utils.CallbackHolder
import java.util.ArrayList
import java.util.Date

class PlayerStateListenerHolder : CallbackHolder<PlayerInterface.PlayerStateListener>(),
    PlayerInterface.PlayerStateListener {

    override fun onMetadataReceived(data: Map<String, Any?>) {
        listeners.forEach { it.onMetadataReceived(data) }
    }

    override fun onVolumeChanged(volume: Float, isMuted: Boolean, origin: String?) {
        listeners.forEach { it.onVolumeChanged(volume, isMuted, origin) }
    }

    override fun onSeekedToDate(from: Date, to: Date) {
        listeners.forEach { it.onSeekedToDate(from, to) }
    }

    override fun onVideoFormatChanged(format: Format) {
        listeners.forEach { it.onVideoFormatChanged(format) }
    }

    /**
     * The same list instance goes to every listener, so one that mutates it changes what later
     * listeners receive.
     */
    override fun onSubtitlesUpdated(subtitles: ArrayList<Subtitle>) {
        listeners.forEach { it.onSubtitlesUpdated(subtitles) }
    }

    override fun onAudioTracksUpdated(audioTracks: ArrayList<OasisAudioTrack>) {
        listeners.forEach { it.onAudioTracksUpdated(audioTracks) }
    }

    override fun onSourceChanged(jsSource: JSSource) {
        listeners.forEach { it.onSourceChanged(jsSource) }
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        listeners.forEach { it.onVideoSizeChanged(width, height) }
    }

    /**
     * An exception thrown by one listener stops delivery to those after it, because forEach does
     * not catch.
     */
    override fun onError(e: OasisError) {
        listeners.forEach { it.onError(e) }
    }

    override fun onSeeked(from: Long, to: Long) {
        listeners.forEach { it.onSeeked(from, to) }
    }

    override fun onPlayerEvent(event: PlayerInterface.PlayerEvent) {
        listeners.forEach { it.onPlayerEvent(event) }
    }
}
