package io.wondrous.sns.api.tmg.media.response

import serialization.FieldName

/**
 * A null nextCursor is allowed, but items must always be present, even if empty.
 */
data class TmgGetMediaResponse(
    @FieldName("items")
    val items: List<TmgMediaItem>,
    @FieldName("nextCursor")
    val nextCursor: String?
)
