/*
 * Holds three tooltip visibility flags, each of which defaults to false.
 */
package io.wondrous.sns.broadcast

data class StreamerTooltipsConfig(
        val showGuestIconTooltip: Boolean = false,
        val showNextGuestIconTooltip: Boolean = false,
        val showGoalsStreamerMenuTooltip: Boolean = false
)
