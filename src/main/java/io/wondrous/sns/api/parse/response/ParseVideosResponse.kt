package io.wondrous.sns.api.parse.response

import io.wondrous.sns.api.parse.model.ParseSnsVideo
import io.wondrous.sns.data.model.ObjectCollection
import io.wondrous.sns.data.model.VideoMetadata

/**
 * A page of broadcasts from the Parse server: "broadcasts", the "metadata" of some of them (by
 * "videoId": "distanceInKm", "source", "favoritesCount") and the "cursor" of the next page.
 */
class ParseVideosResponse constructor(
    map: Map<String, Any>
) {
    val videos: List<ParseSnsVideo> = (map["broadcasts"] as? List<*>).orEmpty()
        .filterIsInstance<Map<String, Any?>>()
        .map { ParseSnsVideo(it) }

    val metadata: List<VideoMetadata> = (map["metadata"] as? List<*>).orEmpty()
        .filterIsInstance<Map<String, Any?>>()
        .map {
            VideoMetadata.Builder(it["videoId"] as String).apply {
                (it["distanceInKm"] as? Number)?.let { distance -> distanceKm = distance.toFloat() }
                source = it["source"] as? String
                (it["favoritesCount"] as? Number)?.let { count -> favoritesCount = count.toInt() }
            }.build()
        }

    val cursor: String? = map["cursor"] as? String

    fun toModel(): ObjectCollection = ObjectCollection(videos, metadata, cursor)
}
