/*
 * A feed row that pairs one broadcast with its video metadata.
 */
package io.wondrous.sns.feed2.model

import io.wondrous.sns.data.model.Broadcast2
import io.wondrous.sns.data.model.VideoMetadata

data class UserVideoFeedItem(
    val video: Broadcast2,
    val metadata: VideoMetadata
) : LiveFeedItem()
