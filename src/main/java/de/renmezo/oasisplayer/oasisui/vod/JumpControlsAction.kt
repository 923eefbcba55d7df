/*
 * Jump commands sent to the view model; the flag marks whether a tap triggered them.
 */
package de.renmezo.oasisplayer.oasisui.vod

sealed class JumpControlsAction {
    data class Forward(val isFromTapping: Boolean) : JumpControlsAction()
    data class Backward(val isFromTapping: Boolean) : JumpControlsAction()
}
