package io.wondrous.sns.api.tmg.media.response

import serialization.FieldName

/**
 * Every field is non-null, and provider and type are plain strings rather than enums, so unknown
 * values still parse.
 */
data class TmgMediaItem(
    @FieldName("ownerUserId")
    val ownerUserId: String,
    @FieldName("entityId")
    val entityId: String,
    @FieldName("mediaId")
    val mediaId: String,
    @FieldName("provider")
    val provider: String,
    @FieldName("type")
    val type: String,
    @FieldName("uri")
    val uri: String,
    @FieldName("metadata")
    val metadata: TmgMediaItemMetadata
)
