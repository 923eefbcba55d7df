/*
 * Inputs accepted by the seekbar view model: touch-seek positions, finish and cancel, relative
 * jumps, and press and release of the fast-forward and rewind keys.
 */
package de.renmezo.oasisplayer.oasisui.seekbar

sealed class SeekbarActions {
    data class Seeking(val positionMillis: Long) : SeekbarActions()
    object SeekingFinished : SeekbarActions()
    object SeekingCanceled : SeekbarActions()
    data class JumpBy(val deltaMillis: Long) : SeekbarActions()
    object KeyFastForwardDown : SeekbarActions()
    object KeyFastForwardUp : SeekbarActions()
    object KeyRewindDown : SeekbarActions()
    object KeyRewindUp : SeekbarActions()
}
