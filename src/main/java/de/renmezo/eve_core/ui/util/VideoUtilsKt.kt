package de.renmezo.eve_core.ui.util

import de.renmezo.oasisplayer.player_api.ContentResource
import de.renmezo.oasisplayer.player_api.VideoMimeType
import de.renmezo.oasisplayer.player_api.VideoSource
import de.renmezo.eve_core.model.VideoJson

/**
 * With a url, the video is played from that url: HLS when type is "live", otherwise MP4. Without
 * one, the resource is identified by id. Playback always starts at 0 seconds.
 */
fun VideoJson.toContentResource(): ContentResource = when {
    url != null -> {
        val data: HashMap<String, Any> = hashMapOf()
        ContentResource(
            type = type,
            hlsSources = listOf(
                VideoSource(
                url = url,
                mimeType = if (VideoContentType.Live.getType() == type) VideoMimeType.HLS else VideoMimeType.MP4
            )),
            metadata = data,
            startPositionSeconds = 0.0
        )
    }
    else -> {
        ContentResource(id = id, type = type, startPositionSeconds = 0.0, metadata = hashMapOf())
    }
}


/**
 * The receiver string is the video id; the resource is always typed as VOD.
 */
fun String.createVodResource(): ContentResource {
    return ContentResource(
        id = this, type = VideoContentType.Vod.getType(), startPositionSeconds = 0.0,
        metadata = hashMapOf()
    )
}
