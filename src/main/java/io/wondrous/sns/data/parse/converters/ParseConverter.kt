/*
 * Builds a Page from an ObjectCollection, keeping the collection's order and cursor. Each
 * broadcast is paired with the first metadata entry whose snsVideoId equals its id, or with
 * metadata built from its id alone when no entry matches.
 */
package io.wondrous.sns.data.parse.converters

import io.wondrous.sns.data.model.MetadataItem
import io.wondrous.sns.data.model.ObjectCollection
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.model.VideoMetadata

fun toPage(collection: ObjectCollection): Page<MetadataItem> {
    return Page(
            collection.objects.map { broadcast ->
                val metadataIfAny = collection.metaData.firstOrNull {
                    broadcast.id == it.snsVideoId
                }
                if (metadataIfAny == null) {
                    MetadataItem(
                            broadcast,
                            VideoMetadata.Builder(broadcast.id).build()
                    )
                } else {
                    MetadataItem(
                            broadcast,
                            metadataIfAny
                    )
                }
            },
            collection.cursor
    )
}
