package io.wondrous.sns.api.tmg.media.response

import serialization.FieldName

/**
 * Only title is nullable, and thumbnailUrl reads the key "thumbnailURL".
 */
data class TmgMediaItemMetadata(
    @FieldName("id")
    val id: String,
    @FieldName("thumbnailURL")
    val thumbnailUrl: String,
    @FieldName("title")
    val title: String?
)
