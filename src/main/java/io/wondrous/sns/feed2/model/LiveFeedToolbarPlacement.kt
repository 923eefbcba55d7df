/*
 * Holds the toolbar's start actions, feed tabs and end actions as one value.
 */
package io.wondrous.sns.feed2.model

import io.wondrous.sns.data.model.feed.LiveFeedAction
import io.wondrous.sns.data.model.feed.LiveFeedTab

/**
 * Each list defaults to empty rather than null.
 */
data class LiveFeedToolbarPlacement(
    val startActions: List<LiveFeedAction> = emptyList(),
    val liveFeedTabs: List<LiveFeedTab> = emptyList(),
    val endActions: List<LiveFeedAction> = emptyList()
)
