package io.wondrous.sns

/**
 * Where a viewer goes when the broadcast they watch ends: on to the next broadcast, to the
 * stream-ended screen, or out of the live screen.
 */
enum class NextBroadcastDestination {
    AUTO_NEXT,
    END_SCREEN,
    EXIT,
}
