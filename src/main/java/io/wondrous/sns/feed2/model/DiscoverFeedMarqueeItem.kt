/*
 * A feed row that groups a list of discover video items under one card type, title and source.
 */
package io.wondrous.sns.feed2.model

import io.wondrous.sns.data.model.discover.DiscoverCardType

data class DiscoverFeedMarqueeItem(
    val cardType: DiscoverCardType,
    val title: String,
    val source: String,
    val videoItems: List<DiscoverUserVideoFeedItem>
) : LiveFeedItem()
