package io.wondrous.sns.data.contests

/**
 * The look of the favorite button on a contest's styling ("favoriteAsset": light or dark).
 */
enum class SnsFavoriteTheme {
    LIGHT,
    DARK
}
