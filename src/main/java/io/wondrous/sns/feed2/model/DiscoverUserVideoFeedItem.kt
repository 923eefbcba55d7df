/*
 * A discover feed row that pairs one broadcast with its video metadata.
 */
package io.wondrous.sns.feed2.model

import io.wondrous.sns.data.model.Broadcast2
import io.wondrous.sns.data.model.VideoMetadata
import io.wondrous.sns.data.model.discover.DiscoverLayoutType

data class DiscoverUserVideoFeedItem(
    val video: Broadcast2,
    val metadata: VideoMetadata,
    val category: String? = null,
    val layoutType: DiscoverLayoutType? = null
) : LiveFeedItem()
