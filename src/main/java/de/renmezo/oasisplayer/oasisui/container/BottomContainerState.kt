/*
 * States of the bottom container, each with a slide offset: -1 when detached or hidden, 0 when
 * collapsed, 1 when expanded, and a live value while dragging or settling.
 */
package de.renmezo.oasisplayer.oasisui.container

sealed class BottomContainerState(open val slideOffset: Float = -1f) {
    object Detached : BottomContainerState()
    object Hidden : BottomContainerState()
    object Collapsed : BottomContainerState(slideOffset = 0f)
    object Expanded : BottomContainerState(slideOffset = 1f)
    data class Dragging(override val slideOffset: Float) : BottomContainerState()
    data class Settling(override val slideOffset: Float) : BottomContainerState()
}
