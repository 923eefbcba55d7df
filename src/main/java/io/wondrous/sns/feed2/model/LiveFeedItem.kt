/*
 * The sealed root of the feed row types, which lets a when expression cover all of them.
 */
package io.wondrous.sns.feed2.model

sealed class LiveFeedItem
