package de.renmezo.oasisplayer.cast

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/** Whether a cast device can be reached, and whether it is connected. */
@Serializable
@Keep
enum class OasisCastConnectionState { NoDeviceAvailable, NotConnected, Connecting, Connected }

/** The state of the session on the cast device. */
@Serializable
@Keep
enum class OasisCastSessionState { NoSession, Starting, Started, Ending }

/** What the media on the cast device is doing. */
@Serializable
@Keep
enum class OasisCastPlaybackState { Unknown, Idle, Loading, Buffering, Playing, Paused }

/** Why the cast device is idle. */
@Serializable
@Keep
enum class OasisCastIdleReason { None, Finished, Cancelled, Interrupted, Error }

/** A change of the cast connection, as listeners are told about it. */
@Keep
data class OasisCastConnectionEvent(val connectionState: OasisCastConnectionState)
