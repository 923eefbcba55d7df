/*
 * A single shared feed item with no fields, so every use is equal.
 */
package io.wondrous.sns.feed2.model

object LiveFavoritesEmptyHeaderFeedItem : LiveFeedItem()
