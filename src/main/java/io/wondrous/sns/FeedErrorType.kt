package io.wondrous.sns

/**
 * Why a live feed tab shows an error instead of its list; NONE when it shows none.
 */
enum class FeedErrorType {
    NONE,
    NO_CONNECTION,
    SUSPENDED,
    UPGRADE_APP,
    MAINTENANCE,
    NEARBY_PROFILE_ROADBLOCK
}
