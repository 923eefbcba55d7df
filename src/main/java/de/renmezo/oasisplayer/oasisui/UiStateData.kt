/*
 * Holds one immutable, serializable snapshot of the player's UI state, exposed through the UiState
 * interface for the fields it overrides and with extra fields such as volume, seekableRange and
 * picture-in-picture flags. kotlinx.serialization encodes and decodes it, with custom serializers
 * for the error, the playlist and recommendation entries, and the seekable range. Every
 * constructor parameter has a default, so decoding fills in any key that is absent and a bare
 * UiStateData() is an idle, empty state.
 */
package de.renmezo.oasisplayer.oasisui

import androidx.annotation.Keep
import de.renmezo.oasisplayer.error.OasisError
import de.renmezo.oasisplayer.json.ContentResourceSerializer
import de.renmezo.oasisplayer.json.LongRangeSerializer
import de.renmezo.oasisplayer.json.OasisErrorSerializer
import de.renmezo.oasisplayer.player_api.ContentResource
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Keep stops the Android shrinker from removing or renaming this class. Being a data class gives
 * it value equality and copy(), so a changed state can be built from an earlier one. For example,
 * copy(isPaused = true) changes that one flag and carries every other field over unchanged.
 */
@Keep
@Serializable
data class UiStateData(
    val adCanClickThrough: Boolean = false,
    override val adPositionWithinRoll: Double? = null,
    override val adRollLength: Double? = null,
    val adHasViewContent: Boolean = false,
    override val adRollMarkers: List<AdRollMarker> = emptyList(),
    override val bufferedTimeRanges: List<List<Double>> = emptyList(),
    override val duration: Double? = null,
    @Serializable(with = OasisErrorSerializer::class)
    override val error: OasisError? = null,
    val isActive: Boolean = false,
    override val isAd: Boolean = false,
    override val isFullscreen: Boolean = false,
    override val isLiveEdge: Boolean = false,
    override val isLivestream: Boolean = false,
    override val isAudioOnly: Boolean? = false,
    override val isMuted: Boolean = false,
    override val isPaused: Boolean = false,
    val isPictureInPicture: Boolean = false,
    val isPictureInPictureAvailable: Boolean = false,
    override val isPlaying: Boolean = false,
    override val isReadyForPlayback: Boolean = false,
    override val isSeeking: Boolean = false,
    override val isStalling: Boolean = false,
    override val isStarted: Boolean = false,
    override val isWaitingForRecommendations: Boolean = false,
    override val playlist: List<@Serializable(with = ContentResourceSerializer::class) ContentResource> = emptyList(),
    override val playlistEnded: Boolean = false,
    override val playlistIndex: Int? = null,
    override val position: Double? = null,
    override val recommendations: List<@Serializable(with = ContentResourceSerializer::class) ContentResource> = emptyList(),
    override val timeshift: Long? = null,
    @Serializable(with = LongRangeSerializer::class)
    val seekableRange: LongRange = LongRange.EMPTY,
    val streamEventData: List<Map<String, JsonElement?>> = emptyList(),
    override val subtitleId: String? = null,
    override val audioTrackId: String? = null,
    val volume: Double = 0.0,
    override val isChromecast: Boolean = false,
    override val infoText: String? = null,
    val cutInAd: CutInAd? = null
) : UiState
