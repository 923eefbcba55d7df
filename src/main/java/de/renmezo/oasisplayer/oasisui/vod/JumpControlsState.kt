/*
 * Snapshot the jump view renders: whether the buttons respond, and which skip icons are shown.
 */
package de.renmezo.oasisplayer.oasisui.vod

data class JumpControlsState(val isEnabled: Boolean = false,
                             val isForwardVisible: Boolean = false,
                             val isBackwardVisible: Boolean = false)
