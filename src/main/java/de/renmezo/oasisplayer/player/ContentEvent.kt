/*
 * Defines a closed set of playback events: events without data are singleton objects, and events
 * with data are data classes whose @JvmField fields Java callers read directly.
 */
package de.renmezo.oasisplayer.player

import de.renmezo.oasisplayer.error.OasisError
import java.util.Date

sealed class ContentEvent {
    data class Prepared(@JvmField val autoPlay: Boolean) : ContentEvent()
    object StallStarted : ContentEvent()
    object StallEnded : ContentEvent()
    object Playing : ContentEvent()
    object Paused : ContentEvent()
    object Stopped : ContentEvent()
    object Started : ContentEvent()
    object Ended : ContentEvent()
    data class VideoSizeChanged(@JvmField val width: Int, @JvmField val height: Int) : ContentEvent()
    data class Seek(
        @JvmField val positionFrom: Double?,
        @JvmField val positionTo: Double?,
        @JvmField val timestampFrom: Date?,
        @JvmField val timestampTo: Date?
    ) : ContentEvent() {
        /**
         * Position-based seek, which leaves both timestamps null.
         */
        constructor(positionFrom: Double, positionTo: Double) : this(positionFrom, positionTo, null, null)
        /**
         * Timestamp-based seek, which leaves both positions null, so a consumer must check which
         * pair is set.
         */
        constructor(timestampFrom: Date, timestampTo: Date) : this(null, null, timestampFrom, timestampTo)
    }

    data class VolumeChanged(@JvmField val volume: Double, @JvmField val muted: Boolean) : ContentEvent()
    /**
     * Every field is nullable, so a consumer has to handle a missing position, duration, timestamp
     * or distance to live.
     */
    data class PositionUpdated(
        @JvmField val position: Double?,
        @JvmField val duration: Double?,
        @JvmField val timestamp: Date?,
        @JvmField val distanceToLive: Double?
    ) : ContentEvent()

    data class Error(@JvmField val error: OasisError) : ContentEvent()
}
