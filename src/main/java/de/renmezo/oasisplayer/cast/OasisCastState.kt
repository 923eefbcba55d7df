package de.renmezo.oasisplayer.cast

import androidx.annotation.Keep
import de.renmezo.oasisplayer.error.OasisError
import de.renmezo.oasisplayer.json.OasisErrorSerializer
import kotlinx.serialization.Serializable

/**
 * State of the current cast connection.
 *
 * @property mediaInfo Information about the media being currently played.
 * @property connectionState Information about the current connection to a cast device.
 * @property sessionState Information about the current connection to a cast session.
 * @property playbackState All possible playback states of media (i.e.: Playing, Paused etc.)
 * @property idleReason Current idle reason in which the receiver is.
 * @property friendlyDeviceName Friendly name provided by the cast device.
 * @property error Error reported for the cast connection, if any.
 */
@Serializable
@Keep
data class OasisCastState(
    val mediaInfo: OasisCastMediaInfo = OasisCastMediaInfo.NotAvailable,
    val connectionState: OasisCastConnectionState = OasisCastConnectionState.NoDeviceAvailable,
    val sessionState: OasisCastSessionState = OasisCastSessionState.NoSession,
    val playbackState: OasisCastPlaybackState = OasisCastPlaybackState.Unknown,
    val idleReason: OasisCastIdleReason = OasisCastIdleReason.None,
    val friendlyDeviceName: String? = null,
    @Serializable(with = OasisErrorSerializer::class)
    val error: OasisError? = null,
) {
    /**
     * The safe cast returns null instead of throwing for every variant other than Playback,
     * including the default NotAvailable.
     */
    fun getNowPlaying(): OasisCastMediaInfo.Playback? {
        return (mediaInfo as? OasisCastMediaInfo.Playback)
    }

    /**
     * Whether a device is connected and media information is available.
     */
    fun isReadyForPlayback(): Boolean {
        // Any media variant other than NotAvailable counts, not only Playback, so this can be true
        // while getNowPlaying() returns null. A default-constructed state is never ready.
        return (connectionState == OasisCastConnectionState.Connected &&
            mediaInfo != OasisCastMediaInfo.NotAvailable)
    }
}
