/*
 * Describes one media item: its owner, entity id, provider and type strings, URI and metadata.
 */
package io.wondrous.sns.data.model.media

import io.wondrous.sns.data.model.TmgUserId

data class MediaItem(
    val ownerUserId: TmgUserId,
    val entityId: String,
    @MediaProvider
    val provider: String,
    @MediaType
    val type: String,
    val uri: String,
    val metadata: MediaItemMetadata
)
