package io.wondrous.sns.feed2

import android.view.LayoutInflater
import io.wondrous.sns.feed2.LiveFeedViewHolder.LiveFeedViewHolderFactory
import io.wondrous.sns.feed2.model.LiveFeedItem

internal class LiveFeedForYouAdapter @JvmOverloads constructor(
    layoutInflater: LayoutInflater,
    viewHolderFactory: LiveFeedViewHolderFactory,
    config: LiveFeedViewHolderConfig = LiveFeedViewHolderDefaultConfig()
) : LiveFeedAdapter(layoutInflater, viewHolderFactory, config) {

    // Number of leading items hidden from the feed
    var skippedCount = 0

    /**
     * Shifts every lookup past the hidden leading items; with skippedCount 2, position 0 reads the
     * parent's item 2.
     */
    override fun getFeedItem(i: Int): LiveFeedItem? {
        return super.getFeedItem(i + skippedCount)
    }

    /**
     * Reports skippedCount fewer items than the parent, never below zero, so shown positions stay
     * consistent with getFeedItem.
     */
    override fun getItemCount(): Int {
        return (super.getItemCount() - skippedCount).coerceAtLeast(0)
    }

}
