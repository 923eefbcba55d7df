/*
 * Matches discover cards by video object id plus metadata, and treats contents as unchanged only
 * for the identical instance, so every freshly built item is rebound.
 */
package io.wondrous.sns.feed2

import androidx.recyclerview.widget.DiffUtil

import io.wondrous.sns.feed2.model.DiscoverUserVideoFeedItem

class DiscoverItemDiff : DiffUtil.ItemCallback<DiscoverUserVideoFeedItem>() {
    override fun areItemsTheSame(oldItem: DiscoverUserVideoFeedItem, newItem: DiscoverUserVideoFeedItem): Boolean =
        oldItem.video.getObjectId() == newItem.video.getObjectId() &&
            oldItem.metadata == newItem.metadata

    override fun areContentsTheSame(oldItem: DiscoverUserVideoFeedItem, newItem: DiscoverUserVideoFeedItem): Boolean =
        oldItem === newItem
}
