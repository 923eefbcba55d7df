/*
 * Describes one discover section: card shape, title, source, layout, and a page of metadata items
 * to show.
 */
package io.wondrous.sns.data.model.discover

import io.wondrous.sns.data.model.MetadataItem
import io.wondrous.sns.data.model.Page

data class DiscoverItem(
    val cardType: DiscoverCardType,
    val title: String,
    val source: String,
    val layoutType: DiscoverLayoutType,
    val collection: Page<MetadataItem>
)
