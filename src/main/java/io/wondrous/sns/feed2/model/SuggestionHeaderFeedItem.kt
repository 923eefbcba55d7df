/*
 * A single shared feed item with no fields, used for suggestions.
 */
package io.wondrous.sns.feed2.model

object SuggestionHeaderFeedItem : LiveFeedItem()
