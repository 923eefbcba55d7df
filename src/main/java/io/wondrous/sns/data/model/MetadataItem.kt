package io.wondrous.sns.data.model

/**
 * A broadcast in a list (feed, search, suggestions) together with its metadata.
 */
data class MetadataItem(
    val broadcast: Broadcast,
    val metadata: VideoMetadata
)
