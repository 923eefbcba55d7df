/*
 * The ad countdown's visibility and seconds left, hidden with zero seconds by default.
 */
package de.renmezo.oasisplayer.oasisui.ad

data class AdCountdownState(
    val isVisible: Boolean = false,
    val remainingSeconds: Int = 0
)
