package de.renmezo.oasisplayer.player_api

import androidx.annotation.Keep
import de.renmezo.oasisplayer.json.VideoSourceSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Data object that represents a video source with optional DRM
 */
@Serializable(with = VideoSourceSerializer::class)
@Keep
data class VideoSource(
        val url: String,
        val mimeType: VideoMimeType,
        val drm: VideoSourceDrm? = null,
        val extras: Map<String, JsonElement> = emptyMap()
)
