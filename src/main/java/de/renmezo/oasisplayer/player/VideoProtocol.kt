/*
 * Sorts video streams into five delivery formats, chosen from a stream's MIME type.
 */
package de.renmezo.oasisplayer.player

enum class VideoProtocol {
    DASH,
    SMOOTH_STREAMING,
    HLS,
    MP4,
    OTHER;

    companion object {
        fun fromMimeType(mimeType: String?): VideoProtocol {
            // Case is ignored, so "Application/DASH+XML" gives DASH; null, unlisted, webm and ogg
            // types all fall back to OTHER.
            return when (mimeType?.lowercase()) {
                "application/dash+xml" -> DASH
                "text/xml" -> SMOOTH_STREAMING
                "application/x-mpegurl",
                "audio/mpegurl",
                "application/vnd.apple.mpegurl" -> HLS
                "video/mp4" -> MP4
                "video/webm",
                "video/ogg" -> OTHER
                else -> OTHER
            }
        }
    }
}
