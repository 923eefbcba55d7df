package io.wondrous.sns.followers

/**
 * The tab the favorites screen opens on.
 */
enum class FavoritesTab {
    FOLLOWERS,
    FOLLOWING,
}
