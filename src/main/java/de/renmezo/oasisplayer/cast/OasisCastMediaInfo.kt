/*
 * Serializable sealed result for cast media: either playback of a ContentResource with its
 * position and duration, or one of two singleton states carrying no data.
 */
package de.renmezo.oasisplayer.cast

import androidx.annotation.Keep
import de.renmezo.oasisplayer.player_api.ContentResource
import kotlinx.serialization.Serializable

/**
 * Wrapper class for [ContentResource] and playback info.
 */
@Serializable
@Keep
sealed class OasisCastMediaInfo {
    /**
     * Position and duration both default to 0.0 when not given.
     */
    data class Playback(val contentResource: ContentResource, val position: Double = 0.0, val duration: Double = 0.0) :
        OasisCastMediaInfo()

    object NotAvailable : OasisCastMediaInfo()
    object NoPlayback : OasisCastMediaInfo()
}
