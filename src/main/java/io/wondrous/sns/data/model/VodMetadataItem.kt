package io.wondrous.sns.data.model

/**
 * A video of a feed together with how the feed shows it (distance, battle, following).
 */
data class VodMetadataItem(
    val video: SnsVideo,
    val metadata: VideoMetadata?
)
