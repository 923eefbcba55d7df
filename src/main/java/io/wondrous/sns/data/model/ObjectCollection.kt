package io.wondrous.sns.data.model

/**
 * A page of broadcasts as the server lists them: the broadcasts, the metadata of those that have
 * any (matched by video id), and the cursor of the next page, null on the last.
 */
data class ObjectCollection(
    val objects: List<Broadcast>,
    val metaData: List<VideoMetadata>,
    val cursor: String?
)
