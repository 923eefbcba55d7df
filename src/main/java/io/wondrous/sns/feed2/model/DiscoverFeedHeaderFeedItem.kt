/*
 * A feed header row holding a title and its source.
 */
package io.wondrous.sns.feed2.model

data class DiscoverFeedHeaderFeedItem(
    val title: String,
    val source: String,
) : LiveFeedItem()
