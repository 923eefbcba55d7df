/*
 * Converts video data into player ContentResource objects, each with a start position of 0.
 */
package de.renmezo.eve_core.ui.util

import de.renmezo.oasisplayer.player_api.ContentResource
import de.renmezo.oasisplayer.player_api.VideoMimeType
import de.renmezo.oasisplayer.player_api.VideoSource
import de.renmezo.eve_core.model.VideoJson

fun VideoJson.toContentResource(): ContentResource = when {
    // With a url there is one source, which is HLS only when the type equals "live"; e.g. "vod" or
    // a null type gives MP4.
    url != null -> {
        ContentResource(
            contentType = type,
            sources = listOf(
                VideoSource(
                url = url,
                mimeType = if (VideoContentType.Live.getType() == type) VideoMimeType.HLS else VideoMimeType.MP4
            )),
            position = 0.0
        )
    }
    else -> {
        // Without a url the resource carries only the id and the type, and no sources.
        ContentResource(id = id, contentType = type, position = 0.0)
    }
}


/**
 * The receiver string becomes the id, with the content type "vod".
 */
fun String.createVodResource(): ContentResource {
    return ContentResource(
        id = this, contentType = VideoContentType.Vod.getType(), position = 0.0
    )
}
