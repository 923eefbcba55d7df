/*
 * Holds a media item's id, thumbnail URL and a title that may be null.
 */
package io.wondrous.sns.data.model.media

data class MediaItemMetadata(
    val id: String,
    val thumbnailUrl: String,
    val title: String?
)
