/*
 * Chooses whether a discover section is shown as a marquee or a feed.
 */
package io.wondrous.sns.data.model.discover

enum class DiscoverLayoutType {
    MARQUEE,
    FEED,
}
