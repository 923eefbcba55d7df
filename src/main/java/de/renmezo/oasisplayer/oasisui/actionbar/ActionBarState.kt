/*
 * An immutable snapshot of the action bar; the defaults describe a hidden bar with no items or
 * buttons.
 */
package de.renmezo.oasisplayer.oasisui.actionbar

data class ActionBarState(
    val isVisible: Boolean = false,
    val menuItems: List<ActionMenuItem> = listOf(),
    val showCloseButton: Boolean = false,
    val isFullscreen: Boolean = false,
    val showReplayButton: Boolean = false,
    val showBackToLiveButton: Boolean = false
)
