/*
 * Lists the video formats a source can declare, each carrying its MIME type string in value, with
 * serialization delegated to VideoMimeTypeSerializer.
 */
package de.renmezo.oasisplayer.player_api

import androidx.annotation.Keep
import de.renmezo.oasisplayer.json.VideoMimeTypeSerializer
import kotlinx.serialization.Serializable

@Serializable(with = VideoMimeTypeSerializer::class)
@Keep
enum class VideoMimeType(val value: String) {
    MP4("video/mp4"),
    HLS("application/x-mpegURL"),
    WEBM("video/webm"),
    DASH("application/dash+xml"),
    HSS("application/vnd.ms-sstr+xml")
}
