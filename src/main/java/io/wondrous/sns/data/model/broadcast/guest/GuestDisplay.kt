package io.wondrous.sns.data.model.broadcast.guest

/**
 * The size a guest's video is shown at.
 */
enum class GuestDisplay {
    SMALL,
    MEDIUM,
    LARGE
}
