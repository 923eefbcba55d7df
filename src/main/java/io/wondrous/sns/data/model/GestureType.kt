package io.wondrous.sns.data.model

/**
 * The hand gestures of the magic menu, each with its own icon.
 */
enum class GestureType {
    CLOSED,
    HANG,
    HEART,
    MEOW,
    POINT,
    PRAY,
    THUMBS,
    PALM
}
