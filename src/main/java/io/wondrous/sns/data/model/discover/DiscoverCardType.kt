/*
 * Lists the card shapes and sizes a discover item may use.
 */
package io.wondrous.sns.data.model.discover

enum class DiscoverCardType {
    MEDIUM_SQUARE,
    LARGE_SQUARE,
    MEDIUM_PORTRAIT,
    LARGE_PORTRAIT,
    CIRCLE,
}
